package com.dalterio.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model and store builder for {@link ComputeOperationLog}.
 */
public class MyObjectBox {
 /**
  * The id in each d call matches the Property id in ComputeOperationLog_, for example actualOrder
  * 20, param 18, uploadSpeed 24. Keep both sides in step.
  */
 private static void buildEntityComputeOperationLog(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.c("ComputeOperationLog");
    // The values passed to f repeat those of isUploadSuccess, which has the highest property id,
    // 25.
    entityBuilder.e(1, 3580563638970268264L).f(25, 4342789681803280012L);
    entityBuilder.g("id", 6).d(1, 5827081501682172980L).c(1);
    entityBuilder.g("testerId", 9).d(2, 1159431697025135426L);
    entityBuilder.g("taskId", 9).d(3, 4917537264192499870L);
    entityBuilder.g("taskName", 9).d(4, 1012451227924151067L);
    entityBuilder.g("actualOrder", 6).d(20, 1976111580051636590L);
    entityBuilder.g("type", 5).d(15, 6729546753543321681L);
    entityBuilder.g("uuid", 9).d(6, 3818537799711853085L);
    entityBuilder.g("fetchStatus", 5).d(7, 227306713415584826L);
    entityBuilder.g("deviceFile", 9).d(8, 4453663196253110519L);
    entityBuilder.g("uploadStatus", 5).d(9, 2839876283116953577L);
    entityBuilder.g("localFile", 9).d(10, 186474041521135790L);
    entityBuilder.g("errorMsg", 9).d(11, 6395224825888287952L);
    entityBuilder.g("ignore", 1).d(12, 3450321088410172089L);
    entityBuilder.g("createTime", 6).d(13, 3328028612164090139L);
    entityBuilder.g("uploadProgress", 5).d(14, 61973302942927576L);
    entityBuilder.g("param", 9).d(18, 5574806912226853860L);
    entityBuilder.g("apiUrl", 9).d(19, 2622867079397613364L);
    entityBuilder.g("model", 9).d(21, 3458029189273717054L);
    entityBuilder.g("isUnReScanner", 1).d(22, 3580102291083301465L);
    entityBuilder.g("number", 5).d(23, 4802930900885981216L);
    entityBuilder.g("isUploadSuccess", 1).d(25, 4342789681803280012L);
    entityBuilder.g("uploadSpeed", 8).d(24, 2867842495413182594L);
    entityBuilder.c();
  }

  /**
   * The returned builder is made from getModel() and is given ComputeOperationLog_.__INSTANCE;
   * callers finish configuring it.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder modelBuilder = new BoxStoreBuilder(getModel());
    modelBuilder.o(ComputeOperationLog_.__INSTANCE);
    return modelBuilder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // This repeats the entity pair passed to e at the start of buildEntityComputeOperationLog: id
    // 1 and the same long.
    modelBuilder.d(1, 3580563638970268264L);
    modelBuilder.e(0, 0L);
    modelBuilder.f(0, 0L);
    buildEntityComputeOperationLog(modelBuilder);
    return modelBuilder.a();
  }
}
