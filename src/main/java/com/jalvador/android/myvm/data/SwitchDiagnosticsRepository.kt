/*
 * Takes the API but neither stores it nor declares any members.
 */
package com.jalvador.android.myvm.data

class SwitchDiagnosticsRepository(switchDiagnosticsAPI: SwitchDiagnosticsAPI)
