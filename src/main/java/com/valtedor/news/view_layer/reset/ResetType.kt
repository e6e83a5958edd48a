package com.valtedor.news.view_layer.reset

/** What ResetActivity resets; passed in the "ResetTypeKey" extra (enums are Serializable). */
enum class ResetType {
    /**
     * Enums serialize by name, so renaming a constant breaks an extra already sent.
     */
    PARTIAL,
    COMPLETE
}
