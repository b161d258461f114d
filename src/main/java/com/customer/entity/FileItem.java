package com.customer.entity;

public class FileItem {
    public String name;
    public String path;
    /**
     * An int size cannot hold values above 2,147,483,647.
     */
    public int size;
}
