package draritor.integration.idgen;

import draritor.mybatis.SqlSessionHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * Provides a server ID.
 * Server ID is by default a 2-digit numeric String that has format of {@code "00"}
 * to {@code "99"}. This ID uniquely identifies a server out of 100 possible
 * servers.
 * Server ID registers and always returns the same ID for the same
 * server/service. Identification of the server is based on UUID in a
 * local file. Name of the file can be defined.
 * 
 * The request for ID will be handled in the following sequences of actions:
 * <ol>
 * 	<li>Try find UUID locally: from object, then from file</li>
 * 	<li>If UUID is not available, then new one is assigned to the server</li>
 *  <li>Try find and return server ID associated with the node/server/service</li>
 *  <li>If server is not found, a new server ID is associated with the node</li>
 *  <li>Returns server ID</li>
 * </ol>
 *   
 */
public class ServerIdFactoryBean implements FactoryBean<String>
{
	private final Logger log = LoggerFactory.getLogger(ServerIdFactoryBean.class);
	
	public static final File DEFAULT_TEMP_DIR = new File(System.getProperty("java.io.tmpdir", ""));
	/**
	 * With 99 retries, seqs 0 to 99 are tried, matching the 100 IDs "00" to "99".
	 */
	public static final int DEFAULT_MAX_RETRY = 99;
	public static final long DEFAULT_SLEEP_BETWEEN_RETRY = 100L;	
	
	/**
	 * Milliseconds between retry to wait after failed creating ID.
	 */
	private long sleepBetweenRetry = DEFAULT_SLEEP_BETWEEN_RETRY;
	private SqlSessionHolder sqlSessionHolder;
	private File directory = DEFAULT_TEMP_DIR;
	private String fileName;
	private volatile String uuid;
	private int maxRetry = DEFAULT_MAX_RETRY;
	
	
	private DecimalFormat serverIdFormatter = new DecimalFormat("00");
	
	/**
	 * Optional. If specified, it is used instead of the UUID.
	 */
	private String uniqueId;

	@Override
	public String getObject() throws Exception {
		// Serialises UUID lookup and registration so concurrent calls on this bean get the same
		// ID.
		synchronized(this) {
			//1. get uuid
			if(uniqueId == null) {
				// When uniqueId is set, the UUID file is never read or written.
				uniqueId = getUuid();
			}
			
			//2. try find server ID
			return getServerId(uniqueId);
		}
	}
	
	private String getUuid() throws IOException {
		//1. check if it's available from object
		if(uuid != null) {
			if(log.isDebugEnabled()) {
				log.debug("UUID from object field: " + uuid);
			}
			return uuid;
		}
		
		//2. then check if available from UUID file
		String fileUuid = getUuidFromFile();
		if(fileUuid == null) {
			if(log.isDebugEnabled()) {
				log.debug("UUID from file: " + uuid);
			}
			//3. Generate new one
			fileUuid = UUID.randomUUID().toString();
		}
		//4. Write to UUID file
		writeUuidToFile(fileUuid);
		
		// Cached, so later calls skip the file.
		uuid = fileUuid;
		if(log.isDebugEnabled()) {
			log.debug("UUID is newly generated: " + uuid);
		}
		return uuid;
	}
	
	/**
	 * Returns server ID for given node identifier.
	 * If ID is not found, new server ID is created for the node.
	 * New server IDs are assigned in the range of 0 to maxRetry.
	 * @param uuid 
	 */
	private String getServerId(String uuid)
	{
		try {
			IdgenReferenceMapper m = sqlSessionHolder.getSqlSession(this).getMapper(IdgenReferenceMapper.class);
	
			IdgenReferenceExample mex = new IdgenReferenceExample();
			mex.createCriteria()
				.andOwnerEqualTo(uuid);
			// Highest seq first, so if an owner has several rows, the largest one is its ID.
			mex.setOrderByClause("seq desc");
			List<IdgenReference> l = m.selectByExample(mex);
			
			if(l!=null && l.size()>0) {
				IdgenReference idr = l.get(0);
				// Pattern "00" turns seq 7 into "07" and seq 100 into "100".
				return serverIdFormatter.format(idr.getSeq());
			}
		}
		finally {
			// Closed before insertServerId, which opens its own session for each attempt.
			sqlSessionHolder.closeSqlSession(this);
		}

		return insertServerId(uuid);
	}



	/**
	 * Inserts the owner with seq 0, 1, 2 and so on until an insert commits. Any failure counts as
	 * that seq being unavailable; when none commits, IllegalStateException is thrown.
	 */
	private String insertServerId(String uuid)
	{
		//else create a new one
		boolean success = false;
		int trial = 0;
		IdgenReference idg = new IdgenReference();
		idg.setOwner(uuid);
		
		// Makes up to maxRetry + 1 attempts.
		while(!success && trial <= maxRetry) {
			try {	//so that getSqlSession and sleep together in
					// outer finally block
				try {
					IdgenReferenceMapper m = sqlSessionHolder.getSqlSession(this).getMapper(IdgenReferenceMapper.class);
					// The seq equals the number of failed attempts so far.
					idg.setSeq(trial);
					
					m.insert(idg);
					sqlSessionHolder.commit(this);
					
					if(log.isDebugEnabled()) {
						log.debug("Successfully created ID " + idg.getSeq() + " for owner " + idg.getOwner());
					}
					
					success = true;
				}
				catch(Throwable t) {
					// Rolled back so the failed insert leaves nothing pending before the next seq
					// is tried.
					sqlSessionHolder.rollback(this);
					success = false;
					trial++;
					if(log.isDebugEnabled()) {
						log.debug("Retrying " + trial + " for owner " + idg.getOwner());
					}
					try {
						Thread.sleep(sleepBetweenRetry);
					} catch (InterruptedException e1) {
						// The interrupted status is restored and no more seqs are tried.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
			finally {
				// Runs after every attempt, so each retry gets a fresh session.
				sqlSessionHolder.closeSqlSession(this);
			}
		}
		// If every attempt fails, no ID is registered for this owner, so none is returned.
		if (!success) {
			throw new IllegalStateException("No server ID could be registered for owner " + uuid);
		}
		return serverIdFormatter.format(idg.getSeq());
	}
	
	private String getUuidFromFile() throws IOException {
		BufferedReader bf = null;
		try {
			// fileName must be set unless uniqueId is given, because a null name throws
			// NullPointerException.
			File f = new File(directory.getAbsolutePath(), fileName);
			if(!f.exists()) {
				if(log.isDebugEnabled()) {
					log.debug("getUuidFromFile(): File " + f.getAbsolutePath() + " does not exist");
				}
				return null;
			}
			bf = new BufferedReader(new FileReader(f));
			// Only the first line is used. An empty file gives null, so a new UUID is generated.
			String uuid = bf.readLine();
			if(log.isDebugEnabled()) {
				log.debug("getUuidFromFile(): uuid from file is " + uuid);
			}
			return uuid;
		}
		finally {
			if(bf != null) {
				bf.close();
			}
		}
	}
	
	private void writeUuidToFile(String uuid) throws IOException {
		if(!directory.getAbsoluteFile().exists()) {
			FileUtils.forceMkdir(directory.getAbsoluteFile());
			if(log.isDebugEnabled()) {
				log.debug("writeUuidToFile(): Directory is created: " + directory.getAbsoluteFile());
			}
		}

		File f = new File(directory.getAbsolutePath(), fileName);
		
		PrintWriter pw = null;
		try {
			if(log.isDebugEnabled()) {
				log.debug("writeUuidToFile(): Writing " + uuid + " to ID file " + f.getAbsolutePath());
			}
			// Truncates any existing file before writing.
			pw = new PrintWriter(f);
			pw.println(uuid);
			pw.flush();
		}
		finally {
			if(pw != null) {
				pw.close();
			}
		}
	}

	@Override
	public Class<?> getObjectType() {
		return String.class;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	public SqlSessionHolder getSqlSessionHolder() {
		return sqlSessionHolder;
	}

	public void setSqlSessionHolder(SqlSessionHolder sqlSessionHolder) {
		this.sqlSessionHolder = sqlSessionHolder;
	}

	public File getDirectory() {
		return directory;
	}

	public void setDirectory(File directory) {
		this.directory = directory;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getSleepBetweenRetry() {
		return sleepBetweenRetry;
	}

	public void setSleepBetweenRetry(long sleepBetweenRetry) {
		this.sleepBetweenRetry = sleepBetweenRetry;
	}

	public int getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	public DecimalFormat getServerIdFormatter() {
		return serverIdFormatter;
	}

	/**
	 * Only changes the output width. The range of seqs tried is still set by maxRetry.
	 */
	public void setServerIdFormat(String serverIdFormat) {
		this.serverIdFormatter = new DecimalFormat(serverIdFormat);
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
