package app.ride.creation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import theme.AppTheme
import io.reactivex.rxjava3.disposables.CompositeDisposable
import sheet.BottomSheetContent

@Composable
internal fun BottomSheetContent(
    fragment: RideCreationFragment,
    content: BottomSheetContent<RideCreationFragment>,
    modifier: Modifier = Modifier,
    animationEnd: () -> Unit
) {
    // Both sizes are ignored; only the end of a size animation is reported.
    fun onAnimationFinished(initialSize: IntSize, targetSize: IntSize) {
        animationEnd()
    }
    Box(
        modifier = Modifier
            .background(AppTheme.colors.bg100)
            .fillMaxWidth()
            .heightIn(min = 100.dp)
            .animateContentSize(finishedListener = ::onAnimationFinished)
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {
        content.content()
    }

    // Binds the content to the fragment while the content stays in composition
    DisposableEffect(content) {
        // A new bag for each content key, so switching content disposes the old bindings before
        // the new ones are made.
        val disposables = CompositeDisposable()
        content.bind(fragment, disposables)
        BottomSheetEffectResult(disposables)
    }
}
