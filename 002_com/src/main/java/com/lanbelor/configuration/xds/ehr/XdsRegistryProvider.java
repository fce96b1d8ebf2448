/*
 * Supplies the graphic configuration interface with the registries read from the directory, as
 * rows that pair a device name with its DN. Only the labeled methods return data, and both plain
 * multi-value methods return null.
 */
package com.lanbelor.configuration.xds.ehr;

import com.lanbelor.configuration.abstrac.MultiValueClass;
import com.lanbelor.configuration.xds.dataobjects.XdsRegistry;
import com.lanbelor.configuration.xds.manager.XdsRegistryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a list of registries that are contained in the repository for the graphic configuration interface. 
 * 
 */
public class XdsRegistryProvider extends MultiValueClass {

public String[] getMultiValues(){
    return null;
}
    
public String[] getMultiValues(String parameter){
    return null;
}
    
/**
 * Each row is {device name, DN}. On any failure the stack trace is printed and the method returns
 * one empty row instead of an empty array, so callers see a length of 1 with no columns.
 */
public String[][] getLabeledMultiValues(){
    try{
        XdsRegistryManager manager = new XdsRegistryManager(getLdapConnection());
        XdsRegistry [] registry = manager.getDevicesList();
        List<String[]> list = new ArrayList<String[]>();
        for(int i=0; i < registry.length; i++){
            list.add(new String [] { registry[i].getXdsDeviceName(), registry[i].getDN() });
        }
        return list.toArray(new String[0][]);
    }catch(Exception ex){
        ex.printStackTrace();
        return new String[][] { new String[0] };
    }
}

/**
 * The parameter is ignored, so this returns the same rows as the no-argument form.
 */
public String[][] getLabeledMultiValues(String parameter){
    return getLabeledMultiValues();
}

}
