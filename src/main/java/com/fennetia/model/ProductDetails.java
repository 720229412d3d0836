/*
 * One product. The constructor sets only the id and the name, so the category, image path and all
 * three content texts stay null on objects built here. Those fields get values only when the
 * object is filled by deserialisation. toString returns the product name for display.
 */
package com.fennetia.model;

public class ProductDetails {
    private String fld_product_id;
    private String fld_product_name;
    private String fld_category_name;
    private String fld_product_path;
    /**
     * Content text in three languages; a caller reads whichever getter matches the language it
     * shows, and any of them may be null.
     */
    private String fld_product_contents;
    private String fld_product_content_marathi;
    private String fld_product_content_hindi;

    public ProductDetails(String fld_product_id, String fld_product_name) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }

    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    @Override
    public String toString() {
        return fld_product_name;
    }
}
