/*
 * Holds a product as a mutable record that maps to and from a database row, and finds the
 * product's picture files on disk. The Cursor constructor reads the current row by column name,
 * and getContentValues writes the same columns back without the row id. getPictureLarge and
 * getPictureThumb join the one stored picture file name with two different directories from
 * AppStorage. Each returns that file only when it exists, otherwise null, so the large picture and
 * the thumbnail share a name and differ only by directory.
 */
package ch.huber.storagemanager.database.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage2.AppStorage;

import java.io.File;

public class Product {

    /**
     * Filled from _id but left out of getContentValues, so a new instance keeps 0 until setId is
     * called.
     */
    private long id;
    private String title = "";
    private String description = "";
    private String unit = "";
    private String eanCode = "";
    private String articleNr = "";
    private String color = "";
    private String size = "";
    private String customAttr1 = "";
    private String customAttr2 = "";
    private String customAttr3 = "";
    private long category = 0;
    private long storageArea = 0;
    private float purchasePrice = 0;
    private float salePrice = 0;
    /**
     * Starts true, unlike the other flags, which start false.
     */
    private boolean useDefaultTax = true;
    private float tax = 0;
    private float minStockLevel = 0;
    private String pictureFileName = "";
    private boolean archive = false;
    /**
     * A plain stored column that getContentValues writes back. Saving an instance overwrites the
     * row's stock with whatever this object holds at that moment.
     */
    private float stock = 0;
    /**
     * Stored as a long with default 0; nothing in this class interprets its value.
     */
    private long expirationDate = 0;


    public Product(){
        //for initialisation
    }

    /**
     * Reads the cursor's current row, so the cursor must sit on a row and contain every named
     * column, since getColumnIndex gives -1 for a missing one. A NULL text column becomes null
     * here, replacing the empty-string default. The picture methods call isEmpty on
     * pictureFileName, so they need a non-null name.
     */
    public Product(Cursor c){
        id = c.getLong(c.getColumnIndex("_id"));
        title = c.getString(c.getColumnIndex("title"));
        description = c.getString(c.getColumnIndex("description"));
        unit = c.getString(c.getColumnIndex("unit"));
        eanCode = c.getString(c.getColumnIndex("ean_code"));
        articleNr = c.getString(c.getColumnIndex("articleNr"));
        color = c.getString(c.getColumnIndex("color"));
        size = c.getString(c.getColumnIndex("size"));
        customAttr1 = c.getString(c.getColumnIndex("customAttr1"));
        customAttr2 = c.getString(c.getColumnIndex("customAttr2"));
        customAttr3 = c.getString(c.getColumnIndex("customAttr3"));
        category = c.getLong(c.getColumnIndex("category"));
        // The column name is lowercase storagearea, unlike the field name.
        storageArea = c.getLong(c.getColumnIndex("storagearea"));
        purchasePrice = c.getFloat(c.getColumnIndex("purchase_price"));
        salePrice = c.getFloat(c.getColumnIndex("sale_price"));
        // Uses != 0 where archive uses > 0. A stored -1 therefore reads as true here but as false
        // for archive.
        useDefaultTax = c.getInt(c.getColumnIndex("use_default_tax")) != 0;
        tax = c.getFloat(c.getColumnIndex("tax"));
        minStockLevel = c.getFloat(c.getColumnIndex("minStockLevel"));
        pictureFileName = c.getString(c.getColumnIndex("picture_file_name"));
        archive = c.getInt(c.getColumnIndex("archive")) > 0;
        stock = c.getFloat(c.getColumnIndex("stock"));
        expirationDate = c.getLong(c.getColumnIndex("expirationDate"));
    }

    /**
     * Returns a new map of every column except _id, including stock and expirationDate. Example: a
     * new instance gives use_default_tax true, archive false, stock 0 and every text column "".
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("description", description);
        cv.put("unit", unit);
        cv.put("ean_code", eanCode);
        cv.put("articleNr", articleNr);
        cv.put("color", color);
        cv.put("size", size);
        cv.put("customAttr1", customAttr1);
        cv.put("customAttr2", customAttr2);
        cv.put("customAttr3", customAttr3);
        cv.put("category", category);
        cv.put("storagearea", storageArea);
        cv.put("purchase_price", purchasePrice);
        cv.put("sale_price", salePrice);
        // A Boolean in ContentValues is stored by SQLite as 1 or 0, which the constructor turns
        // back into the same flag.
        cv.put("use_default_tax", useDefaultTax);
        cv.put("tax", tax);
        cv.put("minStockLevel", minStockLevel);
        cv.put("picture_file_name", pictureFileName);
        cv.put("archive", archive);
        cv.put("stock", stock);
        cv.put("expirationDate", expirationDate);
        return cv;
    }

    public long getId(){
        return id;
    }

    public void setId(long id){
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEanCode() {
        return eanCode;
    }

    public void setEanCode(String eanCode) {
        this.eanCode = eanCode;
    }

    public String getArticleNr() {
        return articleNr;
    }

    public void setArticleNr(String articleNr) {
        this.articleNr = articleNr;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCustomAttr1() {
        return customAttr1;
    }

    public void setCustomAttr1(String customAttr1) {
        this.customAttr1 = customAttr1;
    }

    public String getCustomAttr2() {
        return customAttr2;
    }

    public void setCustomAttr2(String customAttr2) {
        this.customAttr2 = customAttr2;
    }

    public String getCustomAttr3() {
        return customAttr3;
    }

    public void setCustomAttr3(String customAttr3) {
        this.customAttr3 = customAttr3;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public long getStorageArea() {
        return storageArea;
    }

    public void setStorageArea(long storageArea) {
        this.storageArea = storageArea;
    }

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public boolean isUseDefaultTax() {
        return useDefaultTax;
    }

    public void setUseDefaultTax(boolean useDefaultTax) {
        this.useDefaultTax = useDefaultTax;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getMinStockLevel() {
        return minStockLevel;
    }

    public void setMinStockLevel(float minStockLevel) {
        this.minStockLevel = minStockLevel;
    }

    public String getPictureFileName() {
        return pictureFileName;
    }

    public void setPictureFileName(String pictureFileName) {
        this.pictureFileName = pictureFileName;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Returns the large picture only after three checks in order: the directory is not null, the
     * file name is not empty, and the file exists. Example: with directory d and name a.jpg, it
     * returns d/a.jpg if that file exists, and null otherwise. An empty name returns null without
     * touching the disk.
     */
    public File getPictureLarge(Context context){
        File f = AppStorage.getLargeProductPicturesDir(context);
        if( f != null){
            if( !getPictureFileName().isEmpty() ){
                // Reuses f, so from here on it points to the file inside the directory rather than
                // to the directory itself.
                f = new File(f, getPictureFileName());
                if( f.exists() ){
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Works like getPictureLarge but looks in the thumbnail directory. It returns null when only
     * the large picture exists.
     */
    public File getPictureThumb(Context context){
        File f = AppStorage.getThumbnailDir(context);
        if( f != null){
            if( !getPictureFileName().isEmpty() ){
                f = new File(f, getPictureFileName());
                if( f.exists() ){
                    return f;
                }
            }
        }
        return null;
    }
}
