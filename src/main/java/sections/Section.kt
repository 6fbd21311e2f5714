package sections

/** What a screen declares about itself (`BaseFragment.sections`): the main activity's [features.Feature]. */
typealias Section = features.Feature
