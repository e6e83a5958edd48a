// Stand-in for androidx.databinding.DataBindingComponent (the databinding runtime is not served by any
// registry here): the marker interface the generated bindings pass around. The app declares no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
