package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil asks: the settings layouts' mapper and, through it, the
 * base adapters library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    /**
     * Package-private is enough, because DataBindingUtil constructs it from this same package.
     */
    DataBinderMapperImpl() {
        addMapper(new app.databinding.SettingsBindingMapper());
    }
}
