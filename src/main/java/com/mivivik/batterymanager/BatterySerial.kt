/*
 * Parses the battery serial read from sysfs into material code, maker codes, manufacture date and
 * serial number. The last ten characters carry the coded fields and everything before them must
 * parse as an Int. The year, month and day letters are turned into numbers and joined as
 * year-month-day. Instances come only from the companion's parser, and any failed check returns
 * null after a warning.
 */
package com.mivivik.batterymanager

import android.util.Log

class BatterySerial {
//    Layout of the last 10 characters (anything before them is the numeric material code):
//    index 0: pack maker
//    index 1..3: sell maker
//    index 2: manufacture year ('O' = 2015 .. 'Z')
//    index 3: manufacture month ('A' = 1 .. 'L' = 12)
//    index 4: manufacture day ('1'..'9', then letters up to 'X')
//    index 5..: serial number

    var materialCode: String? = null
    var packMaker: String? = null //vendor pack name
    var sellMaker: String? = null //battery manufacturer name
    var manufactureDate: String? = null //year-month-day
    var serialNumber: String? = null
    var rawSerial: String? = null

    /**
     * Constructors are private, so callers get instances only from smartBatterySerialNumber.
     */
    private constructor() {}
    private constructor(
            materialCode: String?, packMaker: String?, sellMaker: String?,
            manufactureDate: String?, serialNumber: String?, rawSerial: String?) {
        this.materialCode = materialCode
        this.packMaker = packMaker
        this.sellMaker = sellMaker
        this.manufactureDate = manufactureDate
        this.serialNumber = serialNumber
        this.rawSerial = rawSerial
    }

    companion object {
        private const val TAG = "BatterySerial"
        private const val PATH_SERIAL_NUMBER = "/sys/class/power_supply/bms/serial_number"

        private const val SERIAL_LENGTH_MIN = 10

        private const val MATERIAL_CODE_INDEX = 0
        private const val PACK_MAKER_INDEX = 0 //vendor pack name
        private const val SELL_MAKER_INDEX = 1 //battery manufacturer name
        private const val DATE_YEAR_INDEX = 2
        private const val DATE_MONTH_INDEX = 3
        private const val DATE_DAY_INDEX = 4
        private const val SN_INDEX = 5

        private const val START_MANUFACTURE_YEAR = 2015 //"O"
        private const val START_MANUFACTURE_YEAR_CODE = 'O'
        private const val START_MANUFACTURE_MONTH_CODE = 'A'
        private const val END_MANUFACTURE_MONTH_CODE = 'L'
        private const val START_MANUFACTURE_DAY_CODE = '1'
        private const val START_MANUFACTURE_DAY_CODE_AL = 'A'
        private const val END_MANUFACTURE_DAY_CODE = 'X'

        /**
         * Returns the file content on every access, without parsing or caching.
         */
        val rawSerial: String
            get() = MUtils.readFile(PATH_SERIAL_NUMBER)

        /**
         * Battery serial length should be at least 10
         */
        val smartBatterySerialNumber: BatterySerial?
            get() {
                val rawSerial = MUtils.readFile(PATH_SERIAL_NUMBER)
                return getParsedSerialNumber(rawSerial)
            }

        /**
         * A serial of exactly ten characters has an empty material code, which toInt rejects, so
         * it also yields null; so does a prefix too large for Int.
         */
        private fun getParsedSerialNumber(rawSerial: String): BatterySerial? {
            if (rawSerial.length < SERIAL_LENGTH_MIN) {
                Log.w(TAG, "S/N must above 10")
                return null
            }
            val serialNumber = rawSerial.substring(rawSerial.length - SERIAL_LENGTH_MIN)
            val materialCode = rawSerial.substring(0, rawSerial.length - SERIAL_LENGTH_MIN)
            try {
                materialCode.toInt()
            } catch (e: NumberFormatException) {
                Log.w(TAG, "Material Code is not digit!")
                return null
            }
            val packMaker = serialNumber.substring(0, 1)
            // The three-character sellMaker overlaps the year and month characters at indices 2
            // and 3.
            val sellMaker = serialNumber.substring(1, 4)
            val year = serialNumber[DATE_YEAR_INDEX]
            // Year letters 'O'..'Z' count up from 2015; for example 'Q' gives 2017 and 'Z' gives
            // 2026.
            val manufactureYear = if (year >= START_MANUFACTURE_YEAR_CODE && year <= 'Z') {
                START_MANUFACTURE_YEAR + (year - START_MANUFACTURE_YEAR_CODE)
            } else {
                Log.w(TAG, "Wrong Manufacture Year!!")
                return null
            }
            //01 ~ 12
            val month = serialNumber[DATE_MONTH_INDEX]
            // Month letters map 'A'..'L' to 1..12, so 'C' gives 3.
            val manufactureMonth = if (month >= START_MANUFACTURE_MONTH_CODE && month <= END_MANUFACTURE_MONTH_CODE) {
                (month - START_MANUFACTURE_MONTH_CODE) + 1
            } else {
                Log.w(TAG, "Wrong Manufacture MONTH!!")
                return null
            }
            //01 ~ 31
            val day = serialNumber[DATE_DAY_INDEX]
            val manufactureDay: Int
            // The day must lie in '1'..'X' and not in the punctuation between '9' and 'A'. Digits
            // give 1..9, 'A'..'I' give 10..18, 'J'..'N' give 18..22 through the fourth branch, 'O'
            // goes through the second branch to 24, and 'P'..'X' give 23..31; for example 'K'
            // gives 18+10-9 = 19 and 'X' gives 31.
            if (day >= START_MANUFACTURE_DAY_CODE && day <= END_MANUFACTURE_DAY_CODE
                    && (day <= '9' || day >= START_MANUFACTURE_DAY_CODE_AL)) {
                manufactureDay = if (day in '1'..'9') {
                    day.digitToInt()
                } else if (day == 'I' || day == 'O') {
                    10 + (day - START_MANUFACTURE_DAY_CODE_AL)
                } else if (day >= START_MANUFACTURE_DAY_CODE_AL && day <= 'I') {
                    10 + (day - START_MANUFACTURE_DAY_CODE_AL)
                } else if (day < 'O') {
                    18 + (day - START_MANUFACTURE_DAY_CODE_AL) - 9
                } else {
                    23 + (day - 'P')
                }
            } else {
                Log.w(TAG, "Wrong Manufacture DAY!!")
                return null
            }
            // Parts are not zero-padded, so year 2017, month 3 and day 5 give "2017-3-5".
            val manufactureDate = "$manufactureYear-$manufactureMonth-$manufactureDay"
            // The five characters after the day become the serial number.
            val snNumber = serialNumber.substring(SN_INDEX)
            return BatterySerial(materialCode, packMaker, sellMaker,
                    manufactureDate, snNumber, rawSerial)
        }
    }
}
