package com.renvalor.hrobjects.GTL;

import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.commonobjects.string.StringUtilities;
import com.renvalor.hrinterfaces.GTL.IHREntity;
import com.renvalor.hrinterfaces.IHREntityIdent;
import com.renvalor.hrinterfaces.appmodel.IModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

public class HRQrCodeTupleResolverGTL 
{
	
	private static int ENTITY_CODE_LENGTH = 20;
	private static int ENTITY_DESCRIPTION_LENGTH = 40;
	
	public static int fillTupleFromQrCode(String qrCode, IModule oModule, HREntitiesTuple tuple) {
		
		//load GTL
		HRModuleConfigGTL_GTL oModuleConfigGTL = (HRModuleConfigGTL_GTL) oModule.getModuleConfig();
		HRCommonConfigGTL oCommonConfigGTL = oModuleConfigGTL.getCommonConfigGTL();
		HREntitiesMgr oEntitiesMgr = oModuleConfigGTL.getEntitiesManager(); 
		
		//user per company
		String sCompanyId = oModule.getModuleConfig().getLoggedPersonInfo().getEmpInfo().getEmpIdent().getCompanyId();
		
		int numEntities = oEntitiesMgr.getEntityCount();
		String [] entities = new String[numEntities];	
		String lockedEntities = "";
		ArrayList<IHREntity.EntityType> lockedEntitiesList = new ArrayList<>();
		
		//check QR valido
		if(oCommonConfigGTL.getQrHasCheckCode())
		{
			String [] arrTokens = qrCode.split(oCommonConfigGTL.getQrCheckCodeSeparator());
			if( arrTokens.length<=0 ) {
				return -1;
			}
			else {
				int nLast = arrTokens.length-1;
				if( nLast>0 )
				{	
					if(isValid(oCommonConfigGTL.getQrCheckCodeSeparator(), arrTokens[nLast], qrCode))
						qrCode = qrCode.substring(0, qrCode.lastIndexOf(oCommonConfigGTL.getQrCheckCodeSeparator())); //ok QR valido
					else {
						return -1; //invalid QR 
					}
				}
				else
				{
					qrCode = ""; //si presume che qr sia stato rimosso
				}
			}
		}
		
		if(StringUtilities.isEmpty(qrCode)) {
			return -1;
		}
		
		switch(oCommonConfigGTL.getQrFormat())
		{
			case FixedLength:
			{
				//divide stringa di lunghezza fissa
				String [] arrTokens = StringUtilities.splitToNChar(qrCode, ENTITY_CODE_LENGTH + (oCommonConfigGTL.getQrHasDescriptions() ? ENTITY_DESCRIPTION_LENGTH : 0));

				//controlli molto blandi, solo numero parti tali da scrivere primo filtro su entitiesEntryConf
				if( numEntities<=arrTokens.length )
				{
					for( int i = 0; i < numEntities; i++ )
					{
						// prende solo i codici, prima si tagliano eventuali descrizioni
						entities[i] = StringUtilities.left(arrTokens[i], ENTITY_CODE_LENGTH);
					}
					//c'è singolo locked flag come ultimo token ?
					if( arrTokens.length==numEntities + 1 )
					{
						// se sì lo prende
						lockedEntities = arrTokens[arrTokens.length - 1].trim();
					}
				}
			}
			break;
			case WithSeparators:
			{
				//divide stringa con separatore comune
				String [] arrTokens = qrCode.split(oCommonConfigGTL.getQrFieldSeparator());
					
				//delle sue parti fa match parziale con nrEntities (evita ad esempio niente separatori in mezzo)
				int nId = 0;
				           for( int i=0; i<arrTokens.length && nId<numEntities; i++ )
				           {
				        	   entities[nId] = arrTokens[i]; //potrebbe essere ""
				        	   i += (oCommonConfigGTL.getQrHasDescriptions() ? 1 : 0); //incremento doppio se passando da code a desc
				              nId++;
				           }
				
				//c'è singolo locked flag come ultimo token ?
				//descriptions : 2*numEntities+1 (con singolo locked flag token finale)
				//senza descr. : 1*numEntities+1 (con singolo locked flag token finale)
				boolean bHasFlagLockedAlone = oCommonConfigGTL.getQrHasDescriptions() ? 
						(arrTokens.length==(2*numEntities+1)) : (arrTokens.length==numEntities+1); 
				if( bHasFlagLockedAlone )
				{
					lockedEntities = arrTokens[arrTokens.length-1].trim();
				}
	
			}
			break;
			
			default: {
				
			}
			break;
		}
		//trova ciascuna HREntity ...
		Map<Integer, IHREntityIdent> map_entities_ok = new HashMap<Integer, IHREntityIdent>();
		for( int i=0; i<numEntities; i++ )
		{						
			HREntity oEnt = new HREntity();
			oEnt.setCompanyId(sCompanyId);
			oEnt.setEntityValue(entities[i] == null ? "" : entities[i].trim()); //entità successiva dal qr code
			oEnt.setEntityType(oEntitiesMgr.getEntities().get(i).getType());

			if (!StringUtilities.isEmpty(oEnt.getEntityValue()))
			{
				// first check if the passed value existst for passed company otherwise
				// check if exists for def-company
				if (oEnt.getByPrimaryKey(new errorInfo()))
					map_entities_ok.put(i, oEnt.getHREntityIdent(oModule));
				else
				{
					oEnt.setCompanyId("000000");
					if (oEnt.getByPrimaryKey(new errorInfo()))
						map_entities_ok.put(i, oEnt.getHREntityIdent(oModule));
					else
						return -2;
				}
			} else
				map_entities_ok.put(i, oEnt.getHREntityIdent(oModule));

			if (!StringUtilities.isEmpty(lockedEntities) && lockedEntities.length()>=(i+1) && lockedEntities.charAt(i)=='1')
			{
				lockedEntitiesList.add(oEnt.getEntityType()); //locked!
			}
		}
		
		if( tuple.getLockedEntities()!=null ) 
		{
			tuple.getLockedEntities().clear();
		}
		for (Map.Entry<Integer, IHREntityIdent> item : map_entities_ok.entrySet())
		{
			int nId = item.getKey();
			//tien buoni solo entità keys nell'ordine di "entities"
			//imposta entità input
			tuple.setEntityByIndex( nId, item.getValue() );
		}
		//imposta entità locked flag
		tuple.setLockedEntities(lockedEntitiesList);
		
		return 0;
	}

	private static boolean isValid(String sep, String checkCode, String sQR)
	{
		boolean isValid = false;
		
		try 
		{
            String underSigningQR = sQR.substring(0, sQR.lastIndexOf(sep));
            long cc = Long.decode("0x" + checkCode);
            
            byte[] buf = underSigningQR.getBytes();
            Checksum checksum = new CRC32();
            checksum.update(buf, 0, buf.length);
            if(checksum.getValue() == cc || cc == StringUtilities.crc32Site(underSigningQR))
            	isValid = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Logger.Log(e);
		}
        
		return isValid;
	}
}
