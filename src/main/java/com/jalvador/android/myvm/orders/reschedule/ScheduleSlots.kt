/*
 * Holds a reschedule slot's labels and its selectable time options, which are kept in items sorted
 * by start time with am before pm.
 */
package com.jalvador.android.myvm.orders.reschedule

class ScheduleSlots {

    private object AmPmComparator : Comparator<String> {
        /**
         * Compares only the text before the first dash, which must be an integer followed by am or
         * pm, or toInt throws. For example, 9am-10am against 1pm-2pm gives -1 from the am/pm
         * check, and 12pm-1pm against 3pm-4pm gives -1 because 12 sorts first within its half.
         */
        override fun compare(left: String, right: String): Int {
            val leftPart = left.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            val rightPart = right.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            when {
                leftPart.endsWith("am") && rightPart.endsWith("pm") -> return -1
                leftPart.endsWith("pm") && rightPart.endsWith("am") -> return 1
                else -> {}
            }

            val l = leftPart.substring(0, leftPart.length - 2).toInt()
            val r = rightPart.substring(0, rightPart.length - 2).toInt()

            return when {
                l == r -> 0
                l == 12 -> -1
                r == 12 -> 1
                else -> l.compareTo(r)
            }
        }
    }

    val items = ArrayList<String>()

    var options: HashMap<String, String>? = null
        set(value) {
            // Appends the new map's values and then sorts; a null map adds nothing and only
            // re-sorts.
            value?.let { items.addAll(it.values) }
            items.sortWith(AmPmComparator)
            field = value
        }

    var primary: String? = null

    var secondary: String? = null

    var tertiary: String? = null

    var selected: String? = null

    var enabled: Boolean = false
}
