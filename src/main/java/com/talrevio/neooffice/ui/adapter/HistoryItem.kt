package com.talrevio.neooffice.ui.adapter

/**
 * One row of a history list. A null colour keeps the row layout's own text colour; a blank
 * duration hides the extra line.
 */
data class HistoryItem(
    val index: String,
    val primary: String,
    val secondary: String,
    val duration: String = "",
    val indexColor: Int? = null,
    val primaryColor: Int? = null,
    val secondaryColor: Int? = null
)
