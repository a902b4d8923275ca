/*
 * Opens and holds the single db4o file store that every DAO reaches through db(). The container
 * lives in a static field, so all helper instances share it; db() opens it on first use and again
 * after it has been closed. dbConfig sets, for each stored class, how far stores and deletes reach
 * into referenced objects.
 */
package com.galtebex.arincfosmobilean.dao;

import android.content.Context;
import android.util.Log;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.io.AndroidFileStorage;
import com.db4o.io.FileStorage;

import java.io.File;
import java.io.IOException;

public class Db4oHelper {

    private Context context;
    /**
     * Shared by all instances; close() closes it without clearing the field, and db() then reopens
     * it because isClosed() is checked.
     */
    private static ObjectContainer oc;

    public Db4oHelper(Context ctx){
        context = ctx;
    }

    public ObjectContainer db(){
        try{
            if(oc == null || oc.ext().isClosed()){
                String dbPath = db4oDBFullPath(context);
                oc = Db4oEmbedded.openFile(dbConfig(), dbPath);
            }
            return oc;
        } catch(Exception e) {
            Log.e(Db4oHelper.class.getName(), e.toString());
            return null;
        }

    }

    private EmbeddedConfiguration dbConfig() throws IOException {
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
        config.file().storage(new AndroidFileStorage(new FileStorage()));

        // cascadeOnDelete also deletes the objects a record references; cascadeOnUpdate and
        // updateDepth set how many levels of referenced objects a store writes.
        config.common().objectClass(Config.class).cascadeOnDelete(true);
        config.common().objectClass(Sched.class).updateDepth(2);
        config.common().objectClass(Sched.class).cascadeOnDelete(true);

        config.common().objectClass(SchedLeg.class).updateDepth(2);
        config.common().objectClass(SchedLeg.class).cascadeOnDelete(true);

        config.common().objectClass(SchedContact.class).cascadeOnDelete(true);

        config.common().objectClass(Brief.class).cascadeOnUpdate(true);
        config.common().objectClass(Brief.class).cascadeOnDelete(true);

        config.common().objectClass(BriefLeg.class).cascadeOnDelete(true);

        config.common().objectClass(Duty.class).cascadeOnUpdate(true);
        config.common().objectClass(Duty.class).cascadeOnDelete(true);

        config.common().objectClass(FlTrip.class).cascadeOnUpdate(true);
        config.common().objectClass(FlTrip.class).updateDepth(3);
        config.common().objectClass(FlTrip.class).cascadeOnDelete(true);

        config.common().objectClass(FlLeg.class).cascadeOnUpdate(true);
        config.common().objectClass(FlLeg.class).updateDepth(2);
        config.common().objectClass(FlLeg.class).cascadeOnDelete(true);

        config.common().objectClass(FlExpense.class).cascadeOnDelete(true);
        config.common().objectClass(FlExpense.class).updateDepth(1);

        config.common().objectClass(FlMxItem.class).cascadeOnDelete(true);
        config.common().objectClass(FlMxItem.class).updateDepth(1);

        config.common().objectClass(FlCrew.class).cascadeOnDelete(true);
        config.common().objectClass(FlCrew.class).cascadeOnDelete(true);

        config.common().objectClass(FlCrewTime.class).cascadeOnDelete(true);

        return config;
    }

    /**
     * The file sits in the app's private "data" directory; the same path is used to open the store
     * and to measure it.
     */
    public String db4oDBFullPath(Context context) {
        String path = context.getDir("data", Context.MODE_PRIVATE) + "/fosmobile.db4o";
        return  path;
    }

    /**
     * File.length gives 0 for a missing file, and any exception also gives 0.
     */
    public long getFileSizeInBytes(){
        try {
            String path = db4oDBFullPath(this.context);
            File db4oFile = new File(path);
            return db4oFile.length();
        }
        catch (Exception e){
        }
        return 0;
    }
    public void close(){
        if (oc != null){
            oc.close();
        }
    }
}
