/*
 * Writes ComputeOperationLog entities into an ObjectBox store. The Factory builds a cursor for a
 * transaction, and put hands every field to the native cursor through four collect calls. Those
 * calls use property ids that are copied from ComputeOperationLog_ into static fields once, when
 * this class loads.
 */
package com.dalterio.model;

import androidx.annotation.Keep;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class ComputeOperationLogCursor extends Cursor<ComputeOperationLog> {
  private static final ComputeOperationLog_.ComputeOperationLogIdGetter ID_GETTER =
      ComputeOperationLog_.__ID_GETTER;

  /**
   * Each __ID_ field holds the model id, not the position: __ID_actualOrder is 20, while
   * actualOrder sits at position 4.
   */
  private static final int __ID_testerId = ComputeOperationLog_.testerId.id;

  private static final int __ID_taskId = ComputeOperationLog_.taskId.id;

  private static final int __ID_taskName = ComputeOperationLog_.taskName.id;

  private static final int __ID_actualOrder = ComputeOperationLog_.actualOrder.id;

  private static final int __ID_type = ComputeOperationLog_.type.id;

  private static final int __ID_uuid = ComputeOperationLog_.uuid.id;

  private static final int __ID_fetchStatus = ComputeOperationLog_.fetchStatus.id;

  private static final int __ID_deviceFile = ComputeOperationLog_.deviceFile.id;

  private static final int __ID_uploadStatus = ComputeOperationLog_.uploadStatus.id;

  private static final int __ID_localFile = ComputeOperationLog_.localFile.id;

  private static final int __ID_errorMsg = ComputeOperationLog_.errorMsg.id;

  private static final int __ID_ignore = ComputeOperationLog_.ignore.id;

  private static final int __ID_createTime = ComputeOperationLog_.createTime.id;

  private static final int __ID_uploadProgress = ComputeOperationLog_.uploadProgress.id;

  private static final int __ID_param = ComputeOperationLog_.param.id;

  private static final int __ID_apiUrl = ComputeOperationLog_.apiUrl.id;

  private static final int __ID_model = ComputeOperationLog_.model.id;

  private static final int __ID_isUnReScanner = ComputeOperationLog_.isUnReScanner.id;

  private static final int __ID_number = ComputeOperationLog_.number.id;

  private static final int __ID_isUploadSuccess = ComputeOperationLog_.isUploadSuccess.id;

  private static final int __ID_uploadSpeed = ComputeOperationLog_.uploadSpeed.id;

  public ComputeOperationLogCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, ComputeOperationLog_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(ComputeOperationLog entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Writes the entity's properties in batches and stores the ID assigned by the last call on it.
   */
  @Override
  public long put(ComputeOperationLog entity) {
    String testerId = entity.getTesterId();
    // A null string gets id 0 so its slot is left out of the write; the same pattern repeats for
    // every string below.
    int __id1 = testerId != null ? __ID_testerId : 0;
    String taskId = entity.getTaskId();
    int __id2 = taskId != null ? __ID_taskId : 0;
    String taskName = entity.getTaskName();
    int __id3 = taskName != null ? __ID_taskName : 0;
    String uuid = entity.getUuid();
    int __id6 = uuid != null ? __ID_uuid : 0;
    // Flag 1 opens the put, the middle calls pass 0, and the last call passes 2 with the entity's
    // id, so this call must stay first.
    collect400000(cursor, 0, 1, __id1, testerId, __id2, taskId, __id3, taskName,
        __id6, uuid);

    String deviceFile = entity.getDeviceFile();
    int __id8 = deviceFile != null ? __ID_deviceFile : 0;
    String localFile = entity.getLocalFile();
    int __id10 = localFile != null ? __ID_localFile : 0;
    String errorMsg = entity.getErrorMsg();
    int __id11 = errorMsg != null ? __ID_errorMsg : 0;
    String param = entity.getParam();
    int __id18 = param != null ? __ID_param : 0;
    collect400000(cursor, 0, 0, __id8, deviceFile, __id10, localFile, __id11, errorMsg, __id18,
        param);

    String apiUrl = entity.getApiUrl();
    int __id19 = apiUrl != null ? __ID_apiUrl : 0;
    String model = entity.getModel();
    int __id21 = model != null ? __ID_model : 0;
    // Pairs with id 0 are unused slots: the third string, the object slot after it, and the 0, 0
    // pair before uploadSpeed.
    collect313311(cursor, 0, 0,
        __id19, apiUrl, __id21, model, 0, null, 0, null,
        __ID_actualOrder, entity.getActualOrder(),
        __ID_createTime, entity.getCreateTime(),
        __ID_type, entity.getType(),
        __ID_fetchStatus, entity.getFetchStatus(),
        __ID_uploadStatus, entity.getUploadStatus(),
        __ID_uploadProgress, entity.getUploadProgress(),
        0, 0,
        __ID_uploadSpeed, entity.getUploadSpeed());

    // Booleans are sent as 1 or 0. Flag 2 closes the put that flag 1 opened, and the key passed is
    // the entity's current id.
    long __assignedId = collect004000(cursor, entity.getId(), 2,
        __ID_number, entity.getNumber(),
        __ID_ignore, entity.getIgnore() ? 1 : 0,
        __ID_isUnReScanner, entity.isUnReScanner() ? 1 : 0,
        __ID_isUploadSuccess, entity.isUploadSuccess() ? 1 : 0);
    entity.setId(__assignedId);
    return __assignedId;
  }

  @Keep
  static final class Factory implements CursorFactory<ComputeOperationLog> {
    @Override
    public Cursor<ComputeOperationLog> createCursor(Transaction tx, long cursor,
        BoxStore boxStore) {
      return new ComputeOperationLogCursor(tx, cursor, boxStore);
    }
  }
}
