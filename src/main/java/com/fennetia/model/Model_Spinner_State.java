/*
 * One state for a spinner, holding its id for requests and its name, which toString returns so the
 * spinner shows names.
 */
package com.fennetia.model;

public class Model_Spinner_State {
    private String state_id;
    private String state_name;

    public Model_Spinner_State(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    @Override
    public String toString() {
        return state_name;
    }
}
