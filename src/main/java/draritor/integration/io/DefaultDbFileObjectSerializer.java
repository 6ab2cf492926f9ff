/*
 * Stores Java-serialized objects as blobs in a serialized_file table, keyed by a path string, and
 * reads and deletes them by that key. The File overloads turn the file into a key according to
 * pathMode, then call the String versions. When manualTrx is false, each write and delete commits
 * or rolls back on its own, and each call then closes the session. When it is true, the caller
 * must end the transaction with commit or rollback and then call close. Every call goes through
 * the SqlSessionHolder, which must be set before first use.
 */
package draritor.integration.io;

import draritor.integration.error.IntegrationException;
import draritor.mybatis.SqlSessionHolder;
import draritor.util.Serialization;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultDbFileObjectSerializer implements DbFileObjectSerializer {

    /**
     * manualTrx false means each call ends its own work; pathMode starts at name-only keys.
     */
    private final Logger     log          = LoggerFactory.getLogger(DefaultDbFileObjectSerializer.class);
    private SqlSessionHolder sqlSessionHolder;
    private boolean          manualTrx    = false;
    private int              pathMode     = PATH_MODE_NAME_ONLY;

    /**
     * Chainable forms of setManualTrx and setPathMode.
     */
    public DefaultDbFileObjectSerializer manualTrx(boolean manualTrx) {
        this.manualTrx = manualTrx;
        return this;
    }

    public DefaultDbFileObjectSerializer pathMode(int pathMode) {
        this.pathMode = pathMode;
        return this;
    }

    /**
     * @return the manualTrx
     */
    public boolean isManualTrx() {
        return manualTrx;
    }

    /**
     * @param manualTrx
     *            the manualTrx to set
     */
    public void setManualTrx(boolean manualTrx) {
        this.manualTrx = manualTrx;
    }

    /**
     * @return the pathMode
     */
    public int getPathMode() {
        return pathMode;
    }

    /**
     * @param pathMode
     *            the pathMode to set
     */
    public void setPathMode(int pathMode) {
        this.pathMode = pathMode;
    }

    /**
     * The path is trimmed before use; a null path is passed to the insert as SQL null.
     */
    @Override
    public void write(String path, Object object) throws IntegrationException {
        // check the path
        if (path != null)
            path = path.trim();
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            // Each holder call passes this serializer, so commit, rollback and close act on the
            // session used here.
            connection = sqlSessionHolder.getSqlSession(this).getConnection();
            ps = connection.prepareStatement("insert into serialized_file(path, file) values(?, ?)");
            ps.setString(1, path);
            // The blob receives the exact byte length of the serialized form.
            byte[] b = Serialization.serializeObject(object);
            ps.setBlob(2, new ByteArrayInputStream(b), b.length);
            ps.executeUpdate();
            // In automatic mode the insert is committed only after it succeeds; any exception in
            // the block, serialization included, rolls back and is wrapped in
            // IntegrationException.
            if (!manualTrx) {
                commit();
            }
        } catch (Exception e) {
            if (!manualTrx) {
                rollback();
            }
            throw new IntegrationException(e);
        } finally {
            // Errors from closing the statement are ignored, so they cannot hide the first
            // exception.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignored) {}
            }
            if (!manualTrx) {
                close();
            }
        }
    }

    @Override
    public void write(File file, Object object) throws IntegrationException {
        // For new File("data/x.ser"), name-only stores "x.ser", relative stores the path as given
        // and absolute the full path; unknown modes fall back to the name.
        switch (pathMode) {
        case PATH_MODE_RELATIVE:
            write(file.getPath(), object);
            break;
        case PATH_MODE_ABSOLUTE:
            write(file.getAbsolutePath(), object);
            break;
        case PATH_MODE_NAME_ONLY:
        default:
            write(file.getName(), object);
            break;
        }

    }

    /**
     * Public so a caller in manual mode can end the transaction and release the session.
     */
    public void rollback() {
        sqlSessionHolder.rollback(this);
    }

    public void commit() {
        sqlSessionHolder.commit(this);
    }

    public void close() {
        sqlSessionHolder.closeSqlSession(this);
    }

    @Override
    public <T> T read(File file) throws IntegrationException {
        return read(file, THROW_MODE_ALL);
    }

    /**
     * THROW_MODE_ALL turns a missing row or null blob into an IntegrationException;
     * THROW_MODE_NONE logs any failure and returns null; any other mode returns null when nothing
     * is found but wraps other errors.
     */
    @Override
    public <T> T read(String path, int throwMode) throws IntegrationException {
        // check the path
        if (path != null)
            path = path.trim();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = sqlSessionHolder.getSqlSession(this).getConnection();
            ps = conn.prepareStatement("select file from serialized_file where path=?");
            ps.setString(1, path);
            rs = ps.executeQuery();
            if (rs != null && rs.next()) {
                Blob blob = rs.getBlob(1);
                if (blob == null) {
                    // This FileNotFoundException is caught by the catch below, so the caller gets
                    // it wrapped in IntegrationException.
                    if (throwMode == THROW_MODE_ALL)
                        throw new FileNotFoundException("File " + path + " not found in database");
                    else
                        return null;
                }
                // The cast is unchecked, so a stored object of the wrong type fails only where the
                // caller assigns it.
                try (ObjectInputStream ois = new ObjectInputStream(blob.getBinaryStream())) {
                    return (T) ois.readObject();
                }
            } else {
                if (throwMode == THROW_MODE_ALL)
                    throw new FileNotFoundException("File " + path + " not found in database");
            }
        } catch (Throwable e) {
            if (throwMode == THROW_MODE_NONE)
                log.error("Failure", e);
            else
                throw new IntegrationException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ignored) {}
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignored) {}
            }
            // read never commits; in automatic mode it only closes the session.
            if (!manualTrx)
                close();
        }
        return null;
    }

    @Override
    public <T> T read(File file, int throwMode) throws IntegrationException {
        switch (pathMode) {
        case PATH_MODE_RELATIVE:
            return read(file.getPath(), throwMode);
        case PATH_MODE_ABSOLUTE:
            return read(file.getAbsolutePath(), throwMode);
        case PATH_MODE_NAME_ONLY:
        default:
            return read(file.getName(), throwMode);
        }
    }

    @Override
    public int delete(File file) throws IntegrationException {
        switch (pathMode) {
        case PATH_MODE_RELATIVE:
            return delete(file.getPath());
        case PATH_MODE_ABSOLUTE:
            return delete(file.getAbsolutePath());
        case PATH_MODE_NAME_ONLY:
        default:
            return delete(file.getName());
        }
    }

    @Override
    public int delete(String path) throws IntegrationException {
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            conn = sqlSessionHolder.getSqlSession(this).getConnection();
            ps = conn.prepareStatement("delete from serialized_file where path=?");
            ps.setString(1, path);
            int r = ps.executeUpdate();
            if (!manualTrx) {
                commit();
            }
            return r;
        } catch (Throwable e) {
            if (!manualTrx) {
                rollback();
            }
            throw new IntegrationException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignored) {}
            }
            if (!manualTrx) {
                close();
            }
        }
    }

    /**
     * @return the sqlSessionHolder
     */
    public SqlSessionHolder getSqlSessionHolder() {
        return sqlSessionHolder;
    }

    /**
     * @param sqlSessionHolder
     *            the sqlSessionHolder to set
     */
    public void setSqlSessionHolder(SqlSessionHolder sqlSessionHolder) {
        this.sqlSessionHolder = sqlSessionHolder;
    }

}
