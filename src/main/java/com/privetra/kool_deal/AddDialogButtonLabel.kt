/*
 * Shows the add dialog's confirm button text, switching to a reading label while the busy flag is
 * set.
 */
package com.privetra.kool_deal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun RowScope.AddDialogButtonLabel(busy: MutableState<Boolean>) {
    Text(if (busy.value) "Leyendo…" else "Vigilar")
}
