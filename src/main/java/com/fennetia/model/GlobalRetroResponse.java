package com.fennetia.model;

import java.util.ArrayList;

/**
 * The server's list reply: {"response": true, "message": "Record Found", "data": [...]}.
 */
public class GlobalRetroResponse<T> {
    private boolean response;
    private String message;
    private ArrayList<T> data;

    public boolean isResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getModelArrayList() {
        return data;
    }
}
