/*
 * Click handler that marks its deal as pending deletion by writing it into shared state.
 */
package com.privetra.kool_deal

import androidx.compose.runtime.MutableState

internal class DealHomeDelete(
    private val d: DealItem,
    private val deleting: MutableState<DealItem?>
) : () -> Unit {
    override fun invoke() {
        deleting.value = d
    }
}
