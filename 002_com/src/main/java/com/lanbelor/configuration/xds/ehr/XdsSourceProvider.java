/*
 * Supplies the graphic configuration interface with the document sources read from the directory,
 * as rows that pair a device name with its DN. Only the labeled methods return data, and both
 * plain multi-value methods return null.
 */
package com.lanbelor.configuration.xds.ehr;

import com.lanbelor.configuration.abstrac.MultiValueClass;
import com.lanbelor.configuration.xds.dataobjects.XdsSource;
import com.lanbelor.configuration.xds.manager.XdsSourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a list of document-sources that are contained in the repository for the graphic configuration interface. 
 * 
 */
public class XdsSourceProvider extends MultiValueClass {

public String[] getMultiValues(){
    return null;
}
    
public String[] getMultiValues(String parameter){
    return null;
}
    
/**
 * Each row is {device name, DN}. Any exception is printed, and the method then returns an array
 * holding one zero-length row, not an empty array.
 */
public String[][] getLabeledMultiValues(){
    try{
        XdsSourceManager manager = new XdsSourceManager(getLdapConnection());
        XdsSource [] source = manager.getDevicesList();
        List<String[]> list = new ArrayList<String[]>();
        for(int i=0; i < source.length; i++){
            list.add(new String [] { source[i].getXdsDeviceName(), source[i].getDN() });
        }
        return list.toArray(new String[0][]);
    }catch(Exception ex){
        ex.printStackTrace();
        return new String[][] { new String[0] };
    }
}

/**
 * The argument plays no part in the result.
 */
public String[][] getLabeledMultiValues(String parameter){
    return getLabeledMultiValues();
}

}
