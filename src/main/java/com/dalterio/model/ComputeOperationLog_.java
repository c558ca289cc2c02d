/*
 * Describes the ComputeOperationLog entity to ObjectBox: its name, its entity id, a Property for
 * each field, the id getter and the cursor factory from ComputeOperationLogCursor.
 * ComputeOperationLogCursor reads its property ids from here, and MyObjectBox registers __INSTANCE
 * with the store builder. The names and ids here must agree with the model that MyObjectBox
 * builds.
 */
package com.dalterio.model;

import androidx.annotation.Keep;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ComputeOperationLog_ implements EntityInfo<ComputeOperationLog> {

  public static final String __DB_NAME = "ComputeOperationLog";

  /**
   * Must equal the entity id 1 given in MyObjectBox and the value that getEntityId returns.
   */
  public static final int __ENTITY_ID = 1;

  public static final String __ENTITY_NAME = "ComputeOperationLog";

  public static final Class<ComputeOperationLog> __ENTITY_CLASS = ComputeOperationLog.class;

  // Must be initialized before the properties, which reference it
  public static final ComputeOperationLog_ __INSTANCE = new ComputeOperationLog_();

  /**
   * The arguments are the owning info, the position in __ALL_PROPERTIES, the model id, the Java
   * type and the name. For id, true marks it as the id property, and the last argument is its
   * database name.
   */
  public static final Property<ComputeOperationLog> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<ComputeOperationLog> testerId =
      new Property<>(__INSTANCE, 1, 2, String.class, "testerId");

  public static final Property<ComputeOperationLog> taskId =
      new Property<>(__INSTANCE, 2, 3, String.class, "taskId");

  public static final Property<ComputeOperationLog> taskName =
      new Property<>(__INSTANCE, 3, 4, String.class, "taskName");

  /**
   * Position and model id differ for several fields from here on: actualOrder is at position 4
   * with id 20, and type is at position 5 with id 15.
   */
  public static final Property<ComputeOperationLog> actualOrder =
      new Property<>(__INSTANCE, 4, 20, long.class, "actualOrder");

  public static final Property<ComputeOperationLog> type =
      new Property<>(__INSTANCE, 5, 15, int.class, "type");

  public static final Property<ComputeOperationLog> uuid =
      new Property<>(__INSTANCE, 6, 6, String.class, "uuid");

  public static final Property<ComputeOperationLog> fetchStatus =
      new Property<>(__INSTANCE, 7, 7, int.class, "fetchStatus");

  public static final Property<ComputeOperationLog> deviceFile =
      new Property<>(__INSTANCE, 8, 8, String.class, "deviceFile");

  public static final Property<ComputeOperationLog> uploadStatus =
      new Property<>(__INSTANCE, 9, 9, int.class, "uploadStatus");

  public static final Property<ComputeOperationLog> localFile =
      new Property<>(__INSTANCE, 10, 10, String.class, "localFile");

  public static final Property<ComputeOperationLog> errorMsg =
      new Property<>(__INSTANCE, 11, 11, String.class, "errorMsg");

  public static final Property<ComputeOperationLog> ignore =
      new Property<>(__INSTANCE, 12, 12, boolean.class, "ignore");

  public static final Property<ComputeOperationLog> createTime =
      new Property<>(__INSTANCE, 13, 13, long.class, "createTime");

  public static final Property<ComputeOperationLog> uploadProgress =
      new Property<>(__INSTANCE, 14, 14, int.class, "uploadProgress");

  /**
   * No property here has model id 5, 16 or 17, so the ids jump to 18 at param.
   */
  public static final Property<ComputeOperationLog> param =
      new Property<>(__INSTANCE, 15, 18, String.class, "param");

  public static final Property<ComputeOperationLog> apiUrl =
      new Property<>(__INSTANCE, 16, 19, String.class, "apiUrl");

  public static final Property<ComputeOperationLog> model =
      new Property<>(__INSTANCE, 17, 21, String.class, "model");

  public static final Property<ComputeOperationLog> isUnReScanner =
      new Property<>(__INSTANCE, 18, 22, boolean.class, "isUnReScanner");

  public static final Property<ComputeOperationLog> number =
      new Property<>(__INSTANCE, 19, 23, int.class, "number");

  /**
   * isUploadSuccess carries id 25 and uploadSpeed id 24, so ids do not rise with position. 25 is
   * the highest and is the last property id in MyObjectBox.
   */
  public static final Property<ComputeOperationLog> isUploadSuccess =
      new Property<>(__INSTANCE, 20, 25, boolean.class, "isUploadSuccess");

  public static final Property<ComputeOperationLog> uploadSpeed =
      new Property<>(__INSTANCE, 21, 24, double.class, "uploadSpeed");

  @SuppressWarnings("unchecked")
  public static final Property<ComputeOperationLog>[] __ALL_PROPERTIES = new Property[] {
      id,
      testerId,
      taskId,
      taskName,
      actualOrder,
      type,
      uuid,
      fetchStatus,
      deviceFile,
      uploadStatus,
      localFile,
      errorMsg,
      ignore,
      createTime,
      uploadProgress,
      param,
      apiUrl,
      model,
      isUnReScanner,
      number,
      isUploadSuccess,
      uploadSpeed
  };

  public static final Property<ComputeOperationLog> __ID_PROPERTY = id;

  @SuppressWarnings("unchecked")
  @Override
  public Property<ComputeOperationLog>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<ComputeOperationLog> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    // Returns the same text as __DB_NAME and __ENTITY_NAME, so change them together.
    return "ComputeOperationLog";
  }

  @Override
  public String getEntityName() {
    return "ComputeOperationLog";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public Class<ComputeOperationLog> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public CursorFactory<ComputeOperationLog> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<ComputeOperationLog> getIdGetter() {
    return __ID_GETTER;
  }

  @Keep
  static final class ComputeOperationLogIdGetter implements IdGetter<ComputeOperationLog> {
    @Override
    public long getId(ComputeOperationLog object) {
      return object.getId();
    }
  }

  /**
   * Supplies ComputeOperationLogCursor instances for transactions through getCursorFactory.
   */
  public static final CursorFactory<ComputeOperationLog> __CURSOR_FACTORY =
      new ComputeOperationLogCursor.Factory();

  @Keep
  static final ComputeOperationLogIdGetter __ID_GETTER = new ComputeOperationLogIdGetter();

}
