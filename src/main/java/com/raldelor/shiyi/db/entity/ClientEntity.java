/*
 * Data holder for a nullable Long id and two JSON strings, one full and one important. It is
 * filled either through the three-argument constructor or through the no-argument constructor plus
 * setters. It has no logic of its own.
 */
package com.raldelor.shiyi.db.entity;

public class ClientEntity {
    /**
     * Boxed Long, so the no-argument constructor leaves it null rather than zero.
     */
    private Long id;
    private String jsonAllStr;
    private String jsonImportantStr;

    public ClientEntity(Long id, String jsonAllStr, String jsonImportantStr) {
        this.id = id;
        this.jsonAllStr = jsonAllStr;
        this.jsonImportantStr = jsonImportantStr;
    }

    public ClientEntity() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJsonAllStr() {
        return jsonAllStr;
    }

    public void setJsonAllStr(String jsonAllStr) {
        this.jsonAllStr = jsonAllStr;
    }

    public String getJsonImportantStr() {
        return jsonImportantStr;
    }

    public void setJsonImportantStr(String jsonImportantStr) {
        this.jsonImportantStr = jsonImportantStr;
    }
}
