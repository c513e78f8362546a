package oracle.communications.inventory.api.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

/**
 * Generates an insert SQL for the Characteristics using SQL parameters and batches
 * the SQL and then send them in bulk.
 */
public class ExtendedCharSQLBatchProcessor {

	private static final Log log = LogFactory.getLog(ExtendedCharSQLBatchProcessor.class);
	/**
	 * Rows waiting per table, each a column-to-value map; turned into statementBatchMap entries
	 * before sending. Instances hold state and are kept per user environment.
	 */
	Map<String, List<Map>> batchMap = null;
	/**
	 * Counts calls queued since the last flush, across all tables.
	 */
	int currentCount = 0;
	/**
	 * Parameter lists keyed by generated SQL text; rows with equal text share one prepared
	 * statement.
	 */
	Map<String, List<List<String>>> statementBatchMap = null;
	private static final String KEY_CHAR_SQL_BATCH_PROCESSOR = "char_sql_batch_processor";
	
	/**
	 * This method will be called to add a SQL to the existing batch.
	 * 
	 * @param tableName The table into which the SQL would be inserted.
	 * @param dataMap The columnname, value map.
	 */
	public void executeBatchInsertSQL(String tableName, Map dataMap) {
		
		try{			
			if (log.isDebugEnabled()) {
				log.debug("", "Entered executeBatchInsertSQL");
			}
			if (tableName == null) {
				if (log.isDebugEnabled()) {
					log.debug("", "Table name is null");
				}
				return;
			}
			// Null or empty data is only logged; it is still queued and counted, then skipped when
			// the SQL is built.
			if(dataMap == null || dataMap.isEmpty()){
				log.error("", "Missing values for table:" + tableName);
			}
			addToTableBatch(tableName, dataMap);
			currentCount++;
			// A flush runs when the count reaches the configured batch size exactly (default 400),
			// counting calls across all tables.
			if (currentCount == SystemConfig.getInstance().getIntProperty("extendChar.SQL.batchSize", 400)) {
				if (log.isDebugEnabled()) {
					log.debug("", "Processing batch with extendChar.SQL.batchSize="+SystemConfig.getInstance().getIntProperty("extendChar.SQL.batchSize", 400));
				}
				processCurrentBatch();
			}
		}catch(Throwable t){
			log.error("", "Error sending SQL batch in ExtendedCharSQLProcessor.");
			log.error("", t);
		}
	}

	/**
	 * This method would process the current map and create the batch and update into the Database.
	 */
	public void processCurrentBatch() {
		try {
			boolean timersEnabled = SystemConfig.getInstance().getBooleanProperty("extChar.timers.enabled",false);
			// Nothing has been queued since the last flush.
			if (currentCount == 0) {
				return;
			}

			long start = 0;
			if(timersEnabled){
				start = System.currentTimeMillis();
			}
			// The templates must be built before sending; the dirty owner list is cleared and the
			// count reset only after a successful send.
			prepareBatch();
			if(timersEnabled){
			log.info("", "Time for preparing batch:" + (System.currentTimeMillis() - start));
			}
			sendBatch();
			Utils.clearListOfDirtyCharOwners();			
			currentCount = 0;
			if(timersEnabled){
				log.info("", "Total Time for preparing and sending batch:" + (System.currentTimeMillis() - start));
			}			
		} catch (Throwable t) {
			log.error("", "Error preparing the batch for characteristics.");
			log.error("", t);
			// The count is reset before rethrowing so the next call starts a fresh batch.
			currentCount = 0;
			throw new RuntimeException(t);
		}
	}

	/**
	 * Add the data row to be inserted map to be later created as batch. 
	 * 
	 * @param tableName Name of the table into which the values would be inserted.
	 * @param dataMap The data map with column name as key and value as map value.
	 */
	private void addToTableBatch(String tableName, Map dataMap) {

		List<Map> tableList = getBatchMap().get(tableName);
		if (tableList == null) {
			tableList = new ArrayList<Map>();
			getBatchMap().put(tableName, tableList);
		}
		tableList.add(dataMap);

	}

	/**
	 * This is used to get the map of table-list<map<columnName, Value>> which has the data 
	 * to be inserted in the batch 
	 * 
	 * @return Map
	 */
	private Map<String, List<Map>> getBatchMap() {
		if (batchMap == null) {
			batchMap = new HashMap<String, List<Map>>();
		}
		return batchMap;
	}

	/**
	 * This method is used to get the map with SQL template and the values to be set in parameters
	 * of the template.
	 * 
	 * @return Map
	 */
	private Map<String, List<List<String>>> getStatementBatchMap(){
		if (statementBatchMap == null) {
			statementBatchMap = new HashMap<String, List<List<String>>>();
		}
		return statementBatchMap;
	}

	/**
	 * This will take the template of the SQLs and the values and then update into the database.
	 */
	public void sendBatch() {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("", "Sending batch");
			}
			Map<String, List<List<String>>>  currentBatch = getStatementBatchMap();
			
			if (currentBatch != null && currentBatch.size() != 0) {

				Set sqlSet = currentBatch.keySet();
				Iterator sqlIte = sqlSet.iterator();
				// One connection serves every template in this flush.
				connection = Utils.getConnection(false, true);
				while (sqlIte.hasNext()) {
					String sql = (String) sqlIte.next();
					if (log.isDebugEnabled()) {
						log.debug("", "Processing :" + sql);
					}
					List<List<String>>  records = currentBatch.get(sql);
					// One statement per distinct SQL template, executed as a single JDBC batch.
					preparedStatement = connection.prepareStatement(sql);
					int ctr = 0;
					for (List<String> record : records) {

						setParameters(preparedStatement, record);
						preparedStatement.addBatch();
						ctr++;
					}
					if (log.isDebugEnabled()) {
						log.debug("", "SQL:" + sql + ": has a batch of :" + ctr);
					}
					preparedStatement.executeBatch();
					// Each statement is closed after its batch; the finally block closes only the
					// last one again, ignoring errors.
					preparedStatement.close();
				}
				
				//Clear the current batches.
				statementBatchMap.clear();
				getBatchMap().clear();
				if (log.isDebugEnabled()) {
					log.debug("", "Current batchs successfu processed and cleared");
				}				
			}
		} catch (Throwable e) {
			log.error("", e);
			//A failed batch is not sent again.
			getStatementBatchMap().clear();
			getBatchMap().clear();
			throw new RuntimeException(e);
		} finally {

			try {
				rs.close();
			} catch (Exception ex) {
			}
			try {
				preparedStatement.close();
			} catch (Exception ex) {
			}
			try {
				connection.close();
			} catch (Exception ex) {
			}

		}
	}

	/**
	 *  This will set the parameters passed by the caller.
	 * 
	 * @param stmt PreparedStatement
	 * @param params  List of string values
	 * @throws Exception ie., SQL exception
	 */
	private void setParameters(PreparedStatement stmt, List<String> params) throws Exception {
		// JDBC parameter indexes start at 1; every value is bound as a string in column order.
		int i = 1;
		for (String param : params) {
			stmt.setString(i, param);
			i++;
		}
	}
	
	/**
	 * This will take the inserts map and prepares the SQL and adds to the batch.
	 * It will prepare the Map with template SQL and list<list<string>> and add to the batch.
	 * 
	 * It will prepare : Map of InsertSQLTemplate1, List <HistoryList1,HistoryList2,..> 	
	 */
	private void prepareBatch() throws Exception {
		// Errors are logged, not rethrown; the send that follows uses whatever templates were
		// built before the error.
		try {
			Map batchMap = getBatchMap();

			Set tableSet = batchMap.keySet();
			Iterator tableIterator = tableSet.iterator();
			while (tableIterator.hasNext()) {
				String tableName = (String) tableIterator.next();
				List insertList = (List) batchMap.get(tableName);
				Iterator insertIte = insertList.iterator();
				while (insertIte.hasNext()) {
					Map dataMap = (Map) insertIte.next();
					addBatchItem(tableName,dataMap);
				}
			}
		} catch (Throwable t) {
			log.error("", "Error preparing the batch for characteristics.");
			log.error("", t);
		}
	}
	
	/**
	 * This will generate the insert sql. Generates the sql based on the dataMap and then adds this
	 * sql to the batch.
	 * 
	 * @param tableName The name of the table in which the entry has to be done.
	 * @param dataMap  The data map which contains column name and value.
	 * @throws Exception ie.,SQL exception
	 */
	private void addBatchItem(String tableName, Map dataMap) throws Exception{
		
		if(dataMap == null || dataMap.isEmpty()){
			return;
		}
		// Example: table T with columns A and B gives INSERT INTO T ("A","B") VALUES (?,?).
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(tableName).append(" (");

		StringBuilder placeholders = new StringBuilder();

		List params = new ArrayList(dataMap.size());
		
		//Prepare the insert prepared statement and build the params list to hold the values which sets in prepared statement.
		Iterator<String> iter = dataMap.keySet().iterator();
		while(iter.hasNext()){
			String columnName = iter.next();
			// Quotes inside the identifier are doubled so the column name cannot end the quoting
			sql.append("\""+columnName.replace("\"", "\"\"")+"\"");
			placeholders.append("?");

			if(iter.hasNext()){
				sql.append(",");
				placeholders.append(",");
			}
			// Each value must be a String or null; any other type throws ClassCastException.
			params.add((String) dataMap.get(columnName));
		}

		sql.append(") VALUES (").append(placeholders).append(")");
		if(log.isDebugEnabled()){
			log.debug("", "Generated SQL is :"+sql.toString());
			log.debug("", "Params :"+params.toString());
		}
		// Adds this row's values to the group of rows sharing the same SQL text.
		getBatchBySQL(sql.toString()).add(params);
		
	}
	
	/**
	 * When given a template SQL, this will tell the list of values to be set which can be added to
	 * the batch.
	 * 
	 * @param sql The template SQL
	 * @return List<List<String>>
	 */
	private List getBatchBySQL(String sql){
		List batch = getStatementBatchMap().get(sql);
		if(batch == null){
			batch = new ArrayList();
			getStatementBatchMap().put(sql, batch);
		}
		return batch;
	
	}
	
	/**
	 * This will return the instance of SQL batch processor to be used to batch the
	 *  insert sql of Characteristics or any extended attributes.
	 *  
	 * @return ExtendedCharSQLBatchProcessor
	 */
	public static ExtendedCharSQLBatchProcessor getExtendedCharSQLBatchProcessor(){
		ExtendedCharSQLBatchProcessor processor = null;

		// One processor per user environment; returns null when there is none.
		UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
		if (env != null){
			processor = (ExtendedCharSQLBatchProcessor) env.getUserData(KEY_CHAR_SQL_BATCH_PROCESSOR);
			if (processor == null) {
				processor = new ExtendedCharSQLBatchProcessor();
			}
			
			// Stored on every call, which also registers a newly created processor for later
			// calls.
			env.addUserData(KEY_CHAR_SQL_BATCH_PROCESSOR, processor);
		}
		return processor;
	
	}
}
