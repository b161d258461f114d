/*
 * Looks up outgoing calls to one phone number in the device call log through the ContentResolver
 * and returns at most one record. Both methods build a selection with "?" placeholders and query
 * name, number, date and duration. They copy each row into a LocalCallRecordBean list, close the
 * cursor in finally and return the list's first element. The sort order decides which call that
 * is: the newest in the first method, the earliest after a start time in the second.
 */
package com.zendelia.rxk.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.CallLog
import app.util.orEmpty

object CallLogHelper {

    val instance: CallLogHelper
        get() = this

    fun queryCallLogsByNumber(context: Context, phoneNumber: String, startTime: Long?): LocalCallRecordBean? {
        val localCallRecordArrayList = ArrayList<LocalCallRecordBean>()
        val cr: ContentResolver = context.getContentResolver()
        var sWhere: String
        var params: Array<String>
        // With no startTime, any outgoing call to the number matches. Otherwise only dates from
        // startTime to startTime+1000 match, both ends included by BETWEEN: startTime 5000 matches
        // dates 5000 through 6000.
        if (startTime == null) {
            sWhere =
                " type=" + CallLog.Calls.OUTGOING_TYPE + " " + "and number=? "
            params = arrayOf<String>(
                phoneNumber
            )
        } else {
            sWhere =
                ((" type=" + CallLog.Calls.OUTGOING_TYPE + " "
                        + "and number=? ")
                        + "and ( date BETWEEN ? AND ? )")
            params = arrayOf(
                phoneNumber,
                startTime.toString(),
                (startTime + 1000).toString()
            )
        }

        // errors of the query itself reach the caller
        val cursor: Cursor? = cr.query(
            CallLog.Calls.CONTENT_URI,
            arrayOf("name", "number", "date", "duration"),//查询名称，号码，时间，通话时长
            sWhere,
            params,
            "date DESC"
        )
        try {
            // If the query returned null, cursor!! throws inside the try, the catch swallows it,
            // and the method returns null.
            while (cursor!!.moveToNext()) {


                val name = cursor.getString(0).orEmpty()      //名称
                val number = cursor.getString(1).orEmpty()//号码
                val date = cursor.getLong(2)
                val duration = cursor.getLong(3)

                val bean = LocalCallRecordBean(name, number, date, duration)
                localCallRecordArrayList.add(bean)

            }


        } catch (e: Exception) {
            // keep the records read so far
        } finally {
            cursor?.close()
        }

        // Rows come sorted by date DESC, so this is the most recent matching call, or null when
        // nothing matched.
        return localCallRecordArrayList.firstOrNull()
    }

    fun queryCallLogsSince(context: Context, phoneNumber: String, startTime: Long): LocalCallRecordBean? {
        val localCallRecordArrayList = ArrayList<LocalCallRecordBean>()
        val cr: ContentResolver = context.getContentResolver()
        var sWhere: String
        var params: Array<String>

        sWhere =
            ((" type=" + CallLog.Calls.OUTGOING_TYPE + " "
                    + "and number=? ")
                    + "and date> ? ")
        params = arrayOf(
            phoneNumber, startTime.toString()
        )

        // errors of the query itself reach the caller
        val cursor: Cursor? = cr.query(
            CallLog.Calls.CONTENT_URI,
            arrayOf("name", "number", "date", "duration"),//查询名称，号码，时间，通话时长
            sWhere,
            params,
            "date ASC"
        )
        try {
            while (cursor!!.moveToNext()) {


                val name = cursor.getString(0).orEmpty()      //名称
                val number = cursor.getString(1).orEmpty()//号码
                val date = cursor.getLong(2)
                val duration = cursor.getLong(3)

                val bean = LocalCallRecordBean(name, number, date, duration)
                localCallRecordArrayList.add(bean)

            }


        } catch (e: Exception) {
            // keep the records read so far
        } finally {
            cursor?.close()
        }

        // Rows are sorted by date ASC, so this returns the earliest outgoing call after startTime,
        // or null when none exists.
        return localCallRecordArrayList.firstOrNull()
    }
}
