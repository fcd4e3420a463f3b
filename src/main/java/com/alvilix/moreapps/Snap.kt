package com.alvilix.moreapps

import com.alvilix.moreapps.models.Apps

/** A titled row of apps, aligned by gravity. */
class Snap(val gravity: Int, val groupName: String, val apps: List<Apps>)
