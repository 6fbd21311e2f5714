package version

/** The app's version name as the drawer's system information shows it (null until it is set). */
class VersionUseCase {
    @Volatile
    var versionName: String? = null

    companion object {
        private val instance by lazy { VersionUseCase() }
        fun get(): VersionUseCase = instance
    }
}
