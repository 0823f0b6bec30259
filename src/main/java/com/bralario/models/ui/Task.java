package com.bralario.models.ui;

/**
 * Display model for one running app in the task list: its label, package name and the memory its
 * processes use, in bytes.
 */
public class Task {

    public String name;
    public String packageName;
    public long memory;

    /**
     * @param name the app's label
     * @param packageName the app's package
     * @param memory memory in use, in bytes
     */
    public Task(String name, String packageName, long memory) {
        this.name = name;
        this.packageName = packageName;
        this.memory = memory;
    }
}
