package app.view

import app.arguments.ArgumentDelegate

/** The fragment-argument property delegate as SylaVo's screen names it. */
typealias BottomSheetContent<T> = ArgumentDelegate<T>
