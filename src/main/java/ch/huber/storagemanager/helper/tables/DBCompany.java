/*
 * Wraps the company content provider in static helpers: CompanyInfo objects go in as ContentValues
 * for insert and update, and Cursor rows come back as CompanyInfo objects from the single-row and
 * list queries. Every call goes through the Context's ContentResolver, so the provider decides how
 * URIs and selections map onto storage. Deletion runs the dependency step first and then removes
 * the row by its row id.
 */
package ch.huber.storagemanager.helper.tables;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.model.CompanyInfo;
import ch.huber.storagemanager.provider.CompanyProvider;

import java.util.ArrayList;
import java.util.List;

public class DBCompany {
    public static Uri insert(Context context, CompanyInfo company){
        // Returns the URI the resolver gives back for the inserted row.
        return context.getContentResolver().insert(CompanyProvider.CONTENT_URI, company.toContentValues());
    }
    public static int update(Context context, CompanyInfo company){
        // The row is chosen by appending getRowId to the content URI, so no where clause is
        // passed; the result is the number of rows the provider reports as changed.
        return context.getContentResolver().update(ContentUris.withAppendedId(CompanyProvider.CONTENT_URI, company.getRowId()), company.toContentValues(), null, null);
    }
    public static CompanyInfo querySingle(Context context, long _id){
        CompanyInfo company = null;
        Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(CompanyProvider.CONTENT_URI,_id), null, null, null, null);
        // On an empty cursor moveToFirst fails and isAfterLast is true, so an id with no company
        // gives null.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            company = new CompanyInfo(cursor);
        }
        cursor.close();
        return company;
    }
    public static CompanyInfo querySingle(Context context, String where, String[] selectionArgs, String sortOrder){
        CompanyInfo company = null;
        Cursor cursor = context.getContentResolver().query(CompanyProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        // Only the first matching row is read; when several companies match, sortOrder decides
        // which one is returned.
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            company = new CompanyInfo(cursor);
        }
        cursor.close();
        return company;
    }
    public static List<CompanyInfo> query(Context context, String where, String[] selectionArgs, String sortOrder){
        List<CompanyInfo> companyList = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CompanyProvider.CONTENT_URI, null, where, selectionArgs, sortOrder);
        cursor.moveToFirst();
        // Walks every row from first to last; no match leaves the loop unentered and returns an
        // empty list rather than null.
        while (!cursor.isAfterLast()) {
            CompanyInfo company = new CompanyInfo(cursor);
            companyList.add(company);
            cursor.moveToNext();
        }
        cursor.close();
        return companyList;
    }

    public static int delete(Context context, CompanyInfo company){
        // Dependent rows are handled before the company row itself is removed by its row id.
        deleteDependencies(context, company);
        return delete(context, company.getRowId());


    }
    private static int delete(Context context, long id){
        Log.d("DB", "Company deleted (id=" + id + ")");
        return context.getContentResolver().delete(ContentUris.withAppendedId(CompanyProvider.CONTENT_URI, id), null, null);
    }

    private static void deleteDependencies(Context context, CompanyInfo company){

    }
}
