/*
 * Five story actions: like, share, comment, report and delete.
 */
package com.garrilin.enums

enum class StoryAction {
    LIKE, SHARE, COMMENT, REPORT, DELETE
}
