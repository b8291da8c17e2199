/*
 * Callbacks for the delete, edit and extra handles of the selected bubble.
 */
package com.dalnolin.mediakit.bubble

/** Told when a handle of the selected bubble is tapped. */
interface IOperationViewClickListener {
    fun onDeleteClick()
    fun onEditClick()
    fun onExtraClick()
}
