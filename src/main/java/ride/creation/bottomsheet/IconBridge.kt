@file:JvmName("IconBridge")

package ride.creation.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/**
 * Material's icon in the default tint, for ProductSelectionIcon.java: Java can't name material's
 * Icon (its JVM name is mangled for the Color tint).
 */
@Composable
fun Icon(painter: Painter, contentDescription: String?) = androidx.compose.material.Icon(painter, contentDescription)
