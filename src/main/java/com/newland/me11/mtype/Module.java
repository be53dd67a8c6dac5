/*
 * Describes a function module owned by a Device: standard modules report a ModuleType, and others
 * report an extension type name.
 */
package com.newland.me11.mtype;

public interface Module {
    public boolean isStandardModule();
    public ModuleType getStandardModuleType();
    public String getExModuleType();
    public Device getOwner();
    public String getDescription();
}
