/*
 * Builds and serves Teamwork settings for each company on top of the GTL module config.
 * loadUserConfig reads every company config row into a map keyed by company id and takes the
 * shared diary settings from the first row read. It then builds an entities manager and looks up
 * at most one diary entity type for each company. The getters only read these maps, so they must
 * be called after loadUserConfig and before invalidate; on null maps the lookups throw
 * NullPointerException.
 */
package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.error.errorItem;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.dblib.DbIteratorContainer;
import com.renvalor.hrinterfaces.GTL.IHRCompanyConfigTMW;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHRRequest;
import com.renvalor.hrobjects.R;
import com.renvalor.hrobjects.app.AppConfiguration;
import com.renvalor.hrobjects.app.HRfunctions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HRModuleConfigGTL_TMW extends HRModuleConfigGTL
{
	public static final String DEFAULT_ENTITY_VALUE = "TWGENERIC";
	
	/**
	 * Filled from every row the company config iteration returns; stays null until loadUserConfig
	 * runs.
	 */
	private Map<String, HRCompanyConfigTMW> map_companies; //della TW

    /**
     * A company without a diary entity type has no key here, so lookups for it fall back to "" or
     * null.
     */
    private Map<String, HREntityTypesConfigTMW> map_main_entities_config; //company id
    /**
     * When multi-company is disabled, only the "000000" company gets a manager.
     */
    private Map<String, HREntitiesMgr> map_entities_mgr; //company id

    /**
     * Built only from the first company row read, using its diary request duration and start day.
     */
    private HRCommonConfigTMW commonConfigTMW;
    
    
    //////////////////////////////////////////////////////////////  OVERRIDE
    
	@Override
	public void invalidate()
	{
		super.invalidate();
		
		// Nulling everything makes the next load rebuild the maps; until then the map lookups in
		// the getters throw NullPointerException.
		map_companies = null;
		map_main_entities_config = null;
		map_entities_mgr = null;
		commonConfigTMW = null;
	}

    //////////////////////////////////////////////////////////////  PUBLIC
    
    public HRCompanyConfigTMW getCompanyConfigTMW(String sCompanyId) {
        return map_companies.get(sCompanyId);
    }
	/**
	 * Uses the fixed default company id "000000", the same id that loading keeps when
	 * multi-company is off.
	 */
	@Deprecated
    public HRCompanyConfigTMW getCompanyConfigTMW() {
        return map_companies.get("000000");
    }

	@Override
	@Deprecated
	public HREntitiesMgr getEntitiesManager() {
		return getEntitiesManager("000000");
	}
	public HREntitiesMgr getEntitiesManager(String sCompanyId) {
		return map_entities_mgr.get(sCompanyId);
	}
    
    public HRCommonConfigTMW getCommonConfigTMW() {
    	return commonConfigTMW;
    }

    /**
     * With an empty company id it joins the descriptions of all companies with "/". Example:
     * descriptions "A", "A" and "B" collapse in the HashSet to "A/B" or "B/A", in no fixed order.
     * Otherwise it returns that company's description, or "" if there is none or nothing is
     * loaded.
     */
    public String getMainEntityDescription(String sCompanyId)
    {
    	if( map_main_entities_config!=null )
    	{
        	if( StringUtilities.isEmpty(sCompanyId) )
        	{
        		HashSet<String> set = new HashSet<String>();
        		for( HREntityTypesConfigTMW entry : map_main_entities_config.values() )
        		{
        			set.add( entry.getDescription() );
        		}
        		return StringUtilities.join("/", set);
        	}
        	else
        	{
        		if( map_main_entities_config.containsKey(sCompanyId) )
        		{
            		return map_main_entities_config.get(sCompanyId).getDescription();
        		}
        	}
    	}
        return "";
    }    
    /**
     * Returns null for an empty id, an unknown company or an unloaded config; unlike the
     * description getter, it has no all-companies case.
     */
    public IHREntity.EntityType getMainEntityType(String sCompanyId)
    {
    	if( map_main_entities_config!=null && !StringUtilities.isEmpty(sCompanyId) )
    	{
    		if( map_main_entities_config.containsKey(sCompanyId) )
    		{
        		return map_main_entities_config.get(sCompanyId).getEntityTypeId();
    		}
    	}
        return null;
    }
    
    public String getMainEntityDescription()
    {
        return getMainEntityDescription( "000000" );
    }

	@Override
	protected boolean loadUserConfig(errorInfo elog)
	{
		//load base code
		super.loadUserConfig(elog);
		
		//load HRCompanyConfigTMW
        map_companies = new HashMap<String, HRCompanyConfigTMW>();
        // The loop ends when iterateOnNew returns null or elog records an error, and each returned
        // row is stored under its own company id.
        HRCompanyConfigTMW oComConf = new HRCompanyConfigTMW();
        oComConf.emptyValues();
        while( elog.isAllOk() && (oComConf=(HRCompanyConfigTMW) oComConf.iterateOnNew(elog))!=null )
        {
            map_companies.put( oComConf.getCompanyId(), oComConf );
            // Set only while still null, so a second load without invalidate keeps the earlier
            // values.
            if( commonConfigTMW==null )
            {
            	commonConfigTMW = new HRCommonConfigTMW(oComConf.getDiaryRequestDuration(), oComConf.getStartDay());
            }
        }
        // With no rows, the not-found error stops the entity stage, and the method returns false.
        if( map_companies.isEmpty() )
        {
            errorItem ei = new errorItem();
            ei.setNativeErrorMessageIdWithParams(R.string.common_not_found, HRCompanyConfigTMW.getTableNameSTATIC());
            elog.addError(ei);
        }

        //load HREntitiesMgr
        if( elog.isAllOk() )
        {
        	map_entities_mgr = new HashMap<String, HREntitiesMgr>();
        	map_main_entities_config = new HashMap<String, HREntityTypesConfigTMW>();
        	
	        for( String sCompanyIdIter : map_companies.keySet() )
	        {
	        	//per ogni company ...
	        	if( !HRfunctions.allowMultiCompaniesGTL_TMW() && !sCompanyIdIter.equals("000000") ) continue;
	
	        	//load entities conf per company
	            HREntitiesMgr oEntMgr = new HREntitiesMgr( AppConfiguration.getModel().getModule("TMWAPP"),
	            		"GTL_GTL" );
	            oEntMgr.configureForTMW(sCompanyIdIter, elog);
	        	// On failure this company's manager is not stored and the remaining companies are
	        	// skipped.
	        	if( !elog.isAllOk() ) break;
	        	map_entities_mgr.put(sCompanyIdIter, oEntMgr);
	            
	        	//trova solo 1 tipo entità diaria
	            DbIteratorContainer oIt = new DbIteratorContainer();
	            HREntityTypesConfigTMW oEntTypeConfig = new HREntityTypesConfigTMW().iterateEntityDiaryConfig(oIt, sCompanyIdIter, elog);
	        	// A null result means the company has no diary entity type, so it stays absent
	        	// from the map.
	        	if( oEntTypeConfig!=null ) map_main_entities_config.put(sCompanyIdIter, oEntTypeConfig);
	        }
        }
        
        //return
        return elog.isAllOk();
	}
	
	public boolean isQuantitiesEnabled(String sCompanyId)
	{
        // Enabled needs two things: the company's quantity mode is not None, and at least one of
        // its entities allows quantities for the Teamwork diary source. It is false for an unknown
        // company, a missing manager or an empty entity list.
        boolean bEnabled = (getCompanyConfigTMW(sCompanyId)!=null && getCompanyConfigTMW(sCompanyId).getQuantityMode()!=IHRCompanyConfigTMW.QuantityMode.None);
        if( bEnabled ) //esegue query solo se company origin coinvolto
        {
        	bEnabled = false; 
            //verifica almeno 1 entity.qty abilitato
            HREntitiesMgr mgr = getEntitiesManager(sCompanyId);
            if( mgr!=null && mgr.getEntities()!=null && mgr.getEntities().size()>0 )
            {
            	for( HREntitiesMgr.EntityItem entity : mgr.getEntities() )
            	{
            		if( entity.getConfig().isQuantityEnabled(IHRRequest.RequestSource.Teamwork_Diary) )
            		{
            			bEnabled = true;
            			break;
            		}
            	}
            }
        }
        return bEnabled;
	}
	
	@Override
	public boolean checkValidUserConfig(errorInfo elog)
    {
        // Valid only when a GTL user config exists and allows TMW; elog is not written.
        return (getUserConfigGTL()!=null && getUserConfigGTL().getAllowTMW());
    }    
	
}
