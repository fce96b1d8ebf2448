/*
 * Loads the key/value mappings kept in CfgMapper from the "Spirit-CFG-Mapper" section of the
 * "TMEDConfig" configuration, through one shared instance. initOrReload tells every registered
 * listener that loading starts, gets or reloads the configuration (or adopts one passed in),
 * rebuilds the mapper, then tells the listeners that loading ended. When asked to, it first
 * imports a ConfigMapper.xml file. The file's entries then replace the section's entries, the
 * configuration is written back, and the file is renamed so it is imported only once. All public
 * instance methods lock on the instance, so a load, a reload and a listener registration never
 * overlap.
 */
package com.lanbelor.configuration;

import com.lanbelor.cfgmapper.CfgMapper;
import com.lanbelor.cfgmapper.MappingValue;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.dataobjects.ConfigNode;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.configuration.manager.ConfigurationManager;
import com.lanbelor.ldap.exception.ConcurrentModificationException;
import com.lanbelor.xds.codes.mapping.GlobalCodeMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class CfgMappingLoader {
	private static final String module = "TMEDConfig";

	/**
	 * Created eagerly when the class loads; getInstance always hands out this object.
	 */
	private static CfgMappingLoader instance = new CfgMappingLoader();

	/**
	 * Stays null until the first load; init uses that null as its only test for whether loading
	 * has happened.
	 */
	private Configuration cfg = null;

	private static Category sysLog = Logger.getLogger("spirit.cfg."+CfgMappingLoader.class.getSimpleName());

	/**
	 * Notified in the order they were added, once before and once after each load.
	 */
	private ArrayList<CfgMapperListener> listeners = new ArrayList<CfgMapperListener>();

	/**
	 * add listener if need
	 * it is called as starter on init or reload ... 
	 * @param l
	 */
	public synchronized void addListener(CfgMapperListener l) {
		// Duplicates are found with equals, so adding the same listener twice still gives one
		// notification per phase.
		if (!this.listeners.contains(l))
			this.listeners.add(l);
	}

	/**
	 * 
	 * @throws Exception
	 * @throws ConfigurationException
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException
	 */
	public synchronized void init() throws Exception,
			ConfigurationException, NamingException, IOException,
			ConcurrentModificationException {
		// Once any load has set cfg, later calls do nothing; to refresh, callers must use
		// initOrReload.
		if (this.cfg == null) {
			sysLog.info("Configuration is null ... try to init ...");
			initOrReload(null, false);
		} else {
			sysLog.info("Configuration is NOT null ... do nothing ...");
		}
	}

	/**
	 * 
	 * @throws Exception
	 * @throws ConfigurationException
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException
	 */
	public synchronized void initOrReload() throws Exception,
			ConfigurationException, NamingException, IOException,
			ConcurrentModificationException {
		sysLog.info("initOrReload ...");
		// Passing null and false means the configuration comes from this object's own
		// ConfigurationManager and the file is never imported.
		initOrReload(null, false);
	}

	/**
	 * 
	 * @param generalCfg
	 *            if this == null it is the old callin sequence
	 * @param correctMappingCfg
	 *            if true correct the Mapper values in values ... all CfgMapper
	 *            values are changed first ...
	 * @throws Exception
	 * @throws ConfigurationException
	 * @throws NamingException
	 * @throws IOException
	 * @throws ConcurrentModificationException
	 */
	public synchronized void initOrReload(Configuration generalCfg,
			boolean correctMappingCfg) throws Exception,
			ConfigurationException, NamingException, IOException,
			ConcurrentModificationException {

		// If any step after this loop throws, the exception leaves the method and cfgMapperLoadEnd
		// is never sent.
		for (CfgMapperListener l: this.listeners){
			sysLog.info("initOrReload ... call listener '"+l.getListenerName()+"' for cfgMapperLoadStart");
			l.cfgMapperLoadStart();
		}
		
		if (generalCfg == null) {
			sysLog.info("initOrReload ... given Configuration is null ... use own Configuration object ...");
			ConfigurationManager manager = new ConfigurationManager();
			// The first load fetches the configuration; after that the module is reloaded. This
			// also holds when cfg was earlier set from a given configuration.
			if (this.cfg == null) {
				sysLog
						.info("initOrReload ... Configuration == null ... craete new one");
				this.cfg = manager.getConfigurationFor(module, null);
			} else {
				sysLog
						.info("initOrReload ... Configuration NOT null ... reload old one");
				this.cfg = manager.reloadConfigurationFor(module, null);
			}
		} else {
			sysLog
					.info("initOrReload ... given Configuration is NOT null... use givenCfg as my one");
			// The given object replaces the loader's own, so later entries and writes act on the
			// caller's configuration.
			this.cfg = generalCfg;
		}

		loadCfgMappingCfg(correctMappingCfg);

		for (CfgMapperListener l: this.listeners){
			sysLog.info("initOrReload ... call listener '"+l.getListenerName()+"' for cfgMapperLoadEnd");
			l.cfgMapperLoadEnd();
		}
	}

	public synchronized static CfgMappingLoader getInstance() {
		return instance;
	}

	/**
	 * 
	 * @param correctMappingCfg
	 *            if true correct the Mapper values in values ... all CfgMapper
	 *            values are changed first ... FILE is fist
	 * @throws Exception
	 * @throws ConfigurationException
	 */
	private void loadCfgMappingCfg(boolean correctMappingCfg) throws Exception,
			ConfigurationException {
		LinkedHashMap<String, MappingValue> mapFromFile = null;

		// first clear map ...
		sysLog.info("loadCfgMappingCfg ... CfgMapper.clear ...");
		// Mappings from the previous load must not survive into the new one.
		CfgMapper.clear();

		// Configuration.getConfigNode returns null when no node matches, and the next line would
		// then fail on the null.
		ConfigNode cfgNode = getGeneralCfgNode("Spirit-CFG-Mapper",
				"Spirit-CFG-Mapper");
		ConfigEntry[] entries = cfgNode.getConfigEntries();
		sysLog.info("loadCfgMappingCfg entries.size :" + entries.length);

		File fDir = GlobalCodeMapper.instance().getPropFile("CfgMapperDir",
				"CfgMapper", "|CfgMapper");
		File f = new File(fDir, "ConfigMapper.xml");
		if (!f.exists()) {
			sysLog.info("getMapFromFile :" + f.getAbsolutePath()
					+ ", not exists ...");
		} else {
			// The file is only read here; whether it exists or not, nothing changes when
			// correctMappingCfg is false.
			if (correctMappingCfg) {
				sysLog.info("correctMappingCfg == true ... do correct CfgMapper in LDAP with values from file ...");
				mapFromFile = fillMapFromFile(f);
			} else {
				sysLog.info("correctMappingCfg == false ... do NOT correct CfgMapper in LDAP with values from file ...");
			}
		}

		// fillMapFromFile puts the file entries into CfgMapper with no DOM node. Clearing here
		// lets each one be added again below, together with the element that now backs it.
		CfgMapper.clear();

		if (mapFromFile != null) {
			sysLog.info("CfgMappingFromFile from FILE - remove old LDAP entries :"+entries.length);
			for (int i = 0; i < entries.length; i++) {
				// Every stored entry is removed first, so after this import the section holds
				// exactly what the file held.
				cfgNode.getNode().removeChild(entries[i].getNode());
			}
			sysLog.info("CfgMappingFromFile from file -> check map from file,size :"+mapFromFile.size());
			Iterator<String> it = mapFromFile.keySet().iterator();
			int uidCounter = 0;
			while (it.hasNext()) {
				String key = it.next();
				// A "$MY_HOST" key in the file map is neither written to the configuration nor
				// registered in CfgMapper.
				if (key.equals("$MY_HOST")){
					continue;
				}
				MappingValue mValueFile=mapFromFile.get(key);
				uidCounter++;
				Element elem = cfg.getDocument().createElement("entry");
				elem.setAttribute("description", "Spirit-CFG-Mapper_dsc123");
				elem.setAttribute("isCreated", "true");
				elem.setAttribute("name", "Spirit-CFG-Mapper_name");
				elem.setAttribute("removeable", "true");
				// Both parts are joined as text, not added: a time of 5000 and counter 12 give the
				// uid "500012".
				elem.setAttribute("uid", "" + System.currentTimeMillis()
						+ uidCounter);

				elem.appendChild(getElem("MappingDsc", mValueFile.getDsc(),
						"String", "textField"));
				elem.appendChild(getElem("MappingKey", key,
						"String", "textField"));
				elem.appendChild(getElem("MappingValue", mValueFile.getValue(),
						"String", "textField"));

				elem.appendChild(getElem("ReverseMappingKey", mValueFile.isReverseKey()+"",
						"Boolean", "checkBox"));

				cfgNode.getNode().appendChild(elem);
				CfgMapper.addMappValue(key, mValueFile.getValue(), mValueFile.getDsc(), mValueFile.isReverseKey(), elem);
			}

			sysLog.info("loadCfgMappingCfg ConfigurationManager.writeConfiguration ...");
			// The changed DOM is only persisted here, after every entry has been appended.
			new ConfigurationManager().writeConfiguration(cfg, false);

			sysLog.info("loadCfgMappingCfg rename "+f.getAbsolutePath()+", to .done");
			// The file gets a new name so that the next load with correctMappingCfg finds no file
			// and reads the stored entries instead.
			f.renameTo(new File(f.getParentFile().getAbsolutePath(),
					"ConfigMapper_done.xml"));
		}else{
			for (int i = 0; i < entries.length; i++) {
				boolean isReverseMappingKey = entries[i].getBooleanValue("ReverseMappingKey");
				// Stored entries carry no description, so every mapping loaded this way gets an
				// empty one.
				String dsc = "";
				String key=entries[i].getStringValue("MappingKey");
				String value=entries[i].getStringValue("MappingValue");
				CfgMapper.addMappValue(key, value, dsc, isReverseMappingKey,entries[i].getNode());
			}
		}
		sysLog.info("loadCfgMappingCfg CfgMapper.correctMappingsInValues ...");
		// Runs on both paths, after all mappings are registered.
		CfgMapper.correctMappingsInValues();
	}

	/**
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	private Element getElem(String key, String value, String jtype,
			String fieldType) {
		// The child element's name is the field type, e.g. "textField" or "checkBox". The mapping
		// name goes in its "key" attribute and the text form of the value in "value".
		Element elemChild = cfg.getDocument().createElement(fieldType);
		elemChild.setAttribute("description", "MappingDsc_tool");
		elemChild.setAttribute("key", key);
		elemChild.setAttribute("type", jtype);
		elemChild.setAttribute("value", value);
		return elemChild;
	}

	/**
	 * 
	 * @param f
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws Exception
	 */
	private LinkedHashMap<String, MappingValue> fillMapFromFile(File f)
			throws ParserConfigurationException, SAXException, IOException,
			Exception {
		sysLog.info("getMapFromFile :" + f.getAbsolutePath()
				+ " exists, start read ...");
		// Switching off external entities and external DTD loading keeps parsing limited to the
		// contents of the file itself.
		DocumentBuilderFactory factory = DocumentBuilderFactoryImpl.newInstance();
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		FileInputStream fIn = new FileInputStream(f);
		try {
			Document doc = builder.parse(fIn);
			Element elemRoot = doc.getDocumentElement();
			// Only direct element children of the root are read. Text, comments and deeper nesting
			// are skipped.
			for (Node child = elemRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Element.ELEMENT_NODE){
					Node nk = child.getAttributes().getNamedItem("key");
					Node nv = child.getAttributes().getNamedItem("value");
					Node nd = child.getAttributes().getNamedItem("dsc"); //dsc
					Node nr = child.getAttributes().getNamedItem("isReverseKey");

					String key = nk == null ? null : nk.getNodeValue();
					String value = nv == null ? null : nv.getNodeValue();
					// Boolean.parseBoolean gives false for a missing attribute (null) and for
					// anything but "true" in any letter case.
					String isReverse = nr == null ? null : nr.getNodeValue();
					String dsc = nd == null ? null : nd.getNodeValue();
					sysLog.info("getMapFromFile, add key '"+key+"', value '"+value+"', isReverse '"+ isReverse+"', dsc '"+dsc+"'");
					// Entries go straight into the shared mapper with no node. The caller clears
					// them again after taking the copy returned below.
					CfgMapper.addMappValue(key, value, dsc, Boolean.parseBoolean(isReverse), null);
				}
			}
		} finally {
			if (fIn != null)
				fIn.close();
		}
		// Returns a copy of the mapper's contents, so the clear that follows in loadCfgMappingCfg
		// does not empty the returned map.
		return CfgMapper.getMapClone();
	}

	/**
	 * 
	 * @param group
	 * @param section
	 * @return
	 * @throws ConfigurationException
	 */
	private ConfigNode getGeneralCfgNode(String group, String section)
			throws ConfigurationException {
		// cfg is only set by initOrReload, so calling this before a load fails.
		if (this.cfg == null)
			throw new ConfigurationException("ConfigPorps are null !!");
		return this.cfg.getConfigNode(new String[] { group, section });
	}

	/**
	 * test method
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			// Reads log4j.xml and checks it for changes every 60 * 1000 ms, i.e. once a minute,
			// before the first load.
			DOMConfigurator.configureAndWatch("log4j.xml", 60 * 1000);
			CfgMappingLoader.getInstance().init();
			
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (NamingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
