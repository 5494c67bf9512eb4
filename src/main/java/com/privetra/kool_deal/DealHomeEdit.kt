/*
 * Click handler that marks its deal as being edited by writing it into shared state.
 */
package com.privetra.kool_deal

import androidx.compose.runtime.MutableState

internal class DealHomeEdit(
    private val d: DealItem,
    private val editing: MutableState<DealItem?>
) : () -> Unit {
    override fun invoke() {
        editing.value = d
    }
}
