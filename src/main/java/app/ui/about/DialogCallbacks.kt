package app.ui.about

/** Button callbacks of the dialogs DialogHelper builds. */
interface DialogCallbacks {
    /**
     * Each method matches the dialog button of the same name.
     */
    fun onPositive()
    fun onNeutral()
    fun onNegative()
}
