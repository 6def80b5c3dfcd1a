package com.garrilin.ui.fragments.stories.view_types

/**
 * Argument keys; renaming them breaks bundles written under the old key.
 */
private const val STORY = "story"
private const val FROM_FRAGMENT = "from_fragment"
