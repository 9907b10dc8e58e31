/*
 * Downloads audit tables from the HAU service. It adds two string parameters to the base
 * injectors: pKEYS, a JSON list of audit model keys read from the local database, and pBEHAVIOUR,
 * a mask built from two enabled modules. ProcessChangedData is empty, so this class applies no
 * changed data itself. The two string resources label the download and processing phases.
 */
package com.renvalor.hrobjects.webservices;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.json.JSONObjectExt;
import com.renvalor.commonobjects.math.BitMask;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.enums.HRWebApplication;
import com.renvalor.hrobjects.HAU.HRAuditModel;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.zinterfaces.webservices.IParameterInjectable;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;

import org.json.JSONArray;

public class HRWS_HAU_GetTables extends HRWebServiceMobileCrc
{
  public static final String pKEYS = "pKEYS";
  
  public HRWS_HAU_GetTables ()
  {
    super (HRWebApplication.HAU, "hiws_fgettables");
  }
  
  @Override
  protected void ProcessChangedData (errorInfo Err) throws Exception
  {
    
  }

  @Override
  protected int getExecutionStringRes ()
  {
    return (R.string.hau_tables_data_downloading);
  }

  @Override
  protected int getProcessStringRes ()
  {
    return (R.string.hau_tables_data_processing);
  }

  @Override
  public IParameterInjectable addParameterInjector (long flags)
  {
    super.addParameterInjector (flags);
    
    // getKEYS returns null when building the key list throws.
    addParameterInjector (StringParameterInjector.get (pKEYS, getKEYS ()));
    addParameterInjector (StringParameterInjector.get ("pBEHAVIOUR", getBEHAVIOUR ()));
    
    return (this);
  }
  
  private static String getBEHAVIOUR ()
  {
    // Starts from zero; 1 is added when the AUISPE module is enabled and 2 when AUINCI is, and the
    // mask value is sent as a decimal string.
    BitMask bitmask = new BitMask (0);
    
    if (AppConfiguration.getModel ().getModule ("AUISPE").isEnabled ())   bitmask.AddBits (1);
    if (AppConfiguration.getModel ().getModule ("AUINCI").isEnabled ())   bitmask.AddBits (2);
    
    return (String.valueOf (bitmask.getValue ()));
  }

  private static String getKEYS ()
  {
    String trueResult = null;
    errorInfo Err = new errorInfo ();

    try
    {
      DbIteratorContainer       container = new DbIteratorContainer ();
      HRAuditModel              model = new HRAuditModel ();
      JSONArray                 jsarray = new JSONArray ();

      // The loop stops when iteration returns false or Err records an error; each row's key values
      // go into a separate JSON object.
      while (model.iterateKEYS (container, Err) && Err.isAllOk ())
      {
        JSONObjectExt jsobj = new JSONObjectExt ();
        model.toWebServiceValues_KEYS (jsobj);
        jsarray.put (jsobj);
      }
      JSONObjectExt jsobj = new JSONObjectExt ();
      // The result has the shape {"models":[...]}, with an empty array when there are no rows.
      jsobj.put ("models", jsarray);
      trueResult = jsobj.toString ();
    }
    catch (Exception e)
    {
      // The error is kept only in the local Err, and the caller receives null.
      Err.addError (e);
    }
    return (trueResult);
  }
}
