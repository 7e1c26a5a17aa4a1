/*
 * Empty class with no members, so it carries no data at all.
 */
package com.jalvador.android.myvm.model.service

class EquipmentDetailsByServiceCategory
