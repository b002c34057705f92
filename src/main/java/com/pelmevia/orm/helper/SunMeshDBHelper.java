/*
 * Opens the app's SQLite database and keeps its schema in step with the entity classes. The
 * constructor registers entity metadata through JPASupport.init before SQLiteOpenHelper can call
 * onCreate or onUpgrade. onCreate creates a table for each class in createJPAClasses. onUpgrade
 * applies each updatedEntities entry whose version threshold is at or above the stored version,
 * either adding columns or dropping and recreating the table, and then drops the tables named in
 * dropedTables.
 */
package com.pelmevia.orm.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.orm.entity.AirConditionerSegment;
import com.pelmevia.orm.entity.BoshengMusicPlayer;
import com.pelmevia.orm.entity.BoshengSongList;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;
import com.pelmevia.orm.entity.CameraStudyMotorPosInfo;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.orm.entity.MusicPlayer;
import com.pelmevia.orm.entity.PlayList;
import com.pelmevia.orm.entity.PresetColorInfo;
import com.pelmevia.orm.entity.SmartLockPicture;
import com.pelmevia.orm.entity.UserLocalInfo;

/**
 * 用于版本管理和升级时数据库的管理
 */

public class SunMeshDBHelper extends SQLiteOpenHelper {

    public SunMeshDBHelper(Context context) {

        // Passing DBVERSION makes SQLiteOpenHelper call onUpgrade with the stored version whenever
        // that version is lower.
        super(context, DBNAME, null, DBVERSION);
        // JPASupport.init registers classes only on its first call in the process, so creating
        // further helpers does not rebuild the metadata.
        JPASupport.init(createJPAClasses);
    }

    /**
     * 数据库版本
     */
    private static final int DBVERSION = 26;

    /**
     * 数据库名称
     */
    private static final String DBNAME = "pelmevia.db";


    /**
     * 程序第一次启动或数据库被清除后创建数据库时用
     */
    private static final Class<? extends JPASupport>[] createJPAClasses = new Class[]{
            DeviceInfo.class,
            DeviceEvent.class,
            UserLocalInfo.class,
            RemoterModel.class,
            CameraStudyMotorPosInfo.class,
            MusicPlayer.class,
            PlayList.class,
            SmartLockPicture.class,
            PresetColorInfo.class,
            AirConditionerSegment.class,
            BoshengMusicPlayer.class,
            BoshengSubMusicPlayer.class,
            BoshengSongList.class,
    };

    /**
     * 将需要更改的数据库的更改方法的定义信息存放在数组里面
     */
    private static final UpdatedEntity[] updatedEntities = new UpdatedEntity[]{
            new UpdatedEntity(DeviceInfo.class, 11),
            new UpdatedEntity(DeviceEvent.class, 10),
            new UpdatedEntity(RemoterModel.class, 11),
            new UpdatedEntity(CameraStudyMotorPosInfo.class, 16),
            new UpdatedEntity(MusicPlayer.class, 15),
            new UpdatedEntity(PlayList.class, 15),
            new UpdatedEntity(SmartLockPicture.class, 24),
            new UpdatedEntity(CameraStudyMotorPosInfo.class, new String[]{"motorVoice"}, 18),
            new UpdatedEntity(PresetColorInfo.class, 22),
            new UpdatedEntity(AirConditionerSegment.class, 22),
            new UpdatedEntity(BoshengSubMusicPlayer.class, 25),
            new UpdatedEntity(BoshengMusicPlayer.class, 25),
            new UpdatedEntity(BoshengSongList.class, 25),
    };

    /**
     * 需要删除的表名。需要先升级以前版本的数据库迁移数据后再删除。
     */
    private static final String[] dropedTables = new String[]{

    };

    /**
     * Describes one schema change: wipeData picks drop-and-recreate over adding addFields, and
     * oldVersion is the highest stored version to which the change still applies.
     */
    private static class UpdatedEntity {
        private final Class<? extends JPASupport> jpaClazz;
        private final boolean wipeData;
        private final String[] addFields;
        private final int oldVersion;

        /**
         * @param jpaClazz 对应的实体类
         * @param wipeData 是否删除表后重建
         * @param addFields 需要新增的字段
         * @param oldVersion 需要升级的最高旧版本
         */
        private UpdatedEntity(Class<? extends JPASupport> jpaClazz, boolean wipeData
                , String[] addFields, int oldVersion){
            this.jpaClazz = jpaClazz;
            this.oldVersion = oldVersion;
            this.wipeData = wipeData;
            this.addFields = addFields;
        }

        /**
         * 保留数据，只新增字段
         * @param jpaClazz 对应的实体类
         * @param addFields 需要新增的字段
         * @param oldVersion 需要升级的最高旧版本
         */
        private UpdatedEntity(Class<? extends JPASupport> jpaClazz, String[] addFields, int oldVersion){
            this(jpaClazz, false, addFields, oldVersion);
        }

        /**
         * 删除表后重建
         * @param jpaClazz 对应的实体类
         * @param oldVersion 需要升级的最高旧版本
         */
        private UpdatedEntity(Class<? extends JPASupport> jpaClazz, int oldVersion){
            this(jpaClazz, true, null, oldVersion);
        }

        private Class<? extends JPASupport> getJpaClazz (){
            return jpaClazz;
        }

        public boolean isWipeData (){
            return wipeData;
        }

        public String[] getAddFields () {
            return addFields;
        }

        private int getOldVersion () {
            return oldVersion;
        }

    }

    @Override
    public void onCreate (SQLiteDatabase database) {
        // Tables are created in array order, and creating the RemoterModel table also sets the
        // RemoteBrandModelUtil value to 1.
        for (Class clazz : createJPAClasses) {

            DBHelper.createTable(database, clazz);

            if(RemoterModel.class.equals(clazz)){
                //创建表时，设置可重新加载远程数据
                RemoteBrandModelUtil.setMisNewUpdate(1);
            }
        }
    }

    @Override
    public void onUpgrade (SQLiteDatabase database, int oldVersion, int newVersion) {
        // A column that cannot be added, for example one already in a table recreated by an
        // earlier entry, is logged and the remaining entries still run. Any other exception
        // escaping below stops the remaining entries and the table drops, and is swallowed.
        try {
            UpdatedEntity[] updatedEntities = SunMeshDBHelper.updatedEntities;
            int length = updatedEntities.length;
            int i = 0;
            while (i < length) {
                UpdatedEntity entity = updatedEntities[i];
                Class jpaClazz = entity.getJpaClazz();
                // Upgrading from 22 runs the entries marked 22, 24 and 25 and skips those marked
                // 10 to 18. An entry marked 18 runs for any stored version up to 18.
                if (oldVersion <= entity.getOldVersion()) {
                    // Columns are added only when the table exists and the entry keeps data. A
                    // missing table is rebuilt even for an add-columns entry, so upgrading from 16
                    // first recreates CameraStudyMotorPosInfo and then tries to add motorVoice to
                    // it.
                    if (DBHelper.tableIsExist(database, jpaClazz) && !entity.isWipeData()) {
                        try{
                            DBHelper.addTableColumn(database, jpaClazz, entity.getAddFields());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // Drop and create are wrapped separately, so a failed drop still lets the
                        // create run.
                        try{
                            DBHelper.dropTable(database, jpaClazz);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            DBHelper.createTable(database, jpaClazz);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The value is set whether the RemoterModel table was altered or rebuilt.
                    if(RemoterModel.class.equals(jpaClazz)){
                        //版本DB升级时，设置可重新加载远程数据
                        RemoteBrandModelUtil.setMisNewUpdate(1);
                    }
                }
                i++;
            }
            String[] dropedTables = SunMeshDBHelper.dropedTables;
            int dropedLength = dropedTables.length;
            // These run only after every entity entry and drop tables by name rather than by
            // entity class.
            for (i = 0; i < dropedLength; i++) {
                DBHelper.dropTable(database, dropedTables[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
