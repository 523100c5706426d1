package app.ui

import android.widget.CompoundButton

/**
 * Shows [checked] without reporting it, then reports each later change the user makes.
 */
fun CompoundButton.onCheckedChanged(checked: Boolean, onChange: (Boolean) -> Unit) {
    setOnCheckedChangeListener(null)
    isChecked = checked
    setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
}
