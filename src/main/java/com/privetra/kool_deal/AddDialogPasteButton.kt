/*
 * Provides an icon button that fills the shared url state from the clipboard, and remembers its
 * click handler for each clipboard instance.
 */
package com.privetra.kool_deal

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ClipboardManager

@Composable
fun AddDialogPasteButton(clipboard: ClipboardManager, url: MutableState<String>) {
    // Pastes the first http(s) link found in the clipboard into the URL field
    val onClick: () -> Unit = remember(clipboard) {
        {
            // The match runs up to the next whitespace, so trailing text after the link is
            // dropped; an empty clipboard or one with no link leaves url unchanged.
            Regex("https?://\\S+").find(clipboard.getText()?.text.orEmpty())?.value?.let {
                url.value = it
            }
        }
    }
    IconButton(onClick = onClick) { Icon(Icons.Outlined.ContentPaste, null) }
}
