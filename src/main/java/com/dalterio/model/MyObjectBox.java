package com.dalterio.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model and store builder for {@link ComputeOperationLog}.
 */
public class MyObjectBox {
 /**
  * The id in each property's id call matches the Property id in ComputeOperationLog_, for example actualOrder
  * 20, param 18, uploadSpeed 24. Keep both sides in step.
  */
 private static void buildEntityComputeOperationLog(ModelBuilder modelBuilder) {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ComputeOperationLog");
    // The values passed to lastPropertyId repeat those of isUploadSuccess, which has the highest property id,
    // 25.
    entityBuilder.id(1, 3580563638970268264L).lastPropertyId(25, 4342789681803280012L);
    entityBuilder.property("id", 6).id(1, 5827081501682172980L).flags(1);
    entityBuilder.property("testerId", 9).id(2, 1159431697025135426L);
    entityBuilder.property("taskId", 9).id(3, 4917537264192499870L);
    entityBuilder.property("taskName", 9).id(4, 1012451227924151067L);
    entityBuilder.property("actualOrder", 6).id(20, 1976111580051636590L);
    entityBuilder.property("type", 5).id(15, 6729546753543321681L);
    entityBuilder.property("uuid", 9).id(6, 3818537799711853085L);
    entityBuilder.property("fetchStatus", 5).id(7, 227306713415584826L);
    entityBuilder.property("deviceFile", 9).id(8, 4453663196253110519L);
    entityBuilder.property("uploadStatus", 5).id(9, 2839876283116953577L);
    entityBuilder.property("localFile", 9).id(10, 186474041521135790L);
    entityBuilder.property("errorMsg", 9).id(11, 6395224825888287952L);
    entityBuilder.property("ignore", 1).id(12, 3450321088410172089L);
    entityBuilder.property("createTime", 6).id(13, 3328028612164090139L);
    entityBuilder.property("uploadProgress", 5).id(14, 61973302942927576L);
    entityBuilder.property("param", 9).id(18, 5574806912226853860L);
    entityBuilder.property("apiUrl", 9).id(19, 2622867079397613364L);
    entityBuilder.property("model", 9).id(21, 3458029189273717054L);
    entityBuilder.property("isUnReScanner", 1).id(22, 3580102291083301465L);
    entityBuilder.property("number", 5).id(23, 4802930900885981216L);
    entityBuilder.property("isUploadSuccess", 1).id(25, 4342789681803280012L);
    entityBuilder.property("uploadSpeed", 8).id(24, 2867842495413182594L);
    entityBuilder.entityDone();
  }

  /**
   * The returned builder is made from getModel() and is given ComputeOperationLog_.__INSTANCE;
   * callers finish configuring it.
   */
  public static BoxStoreBuilder builder() {
    BoxStoreBuilder modelBuilder = new BoxStoreBuilder(getModel());
    modelBuilder.entity(ComputeOperationLog_.__INSTANCE);
    return modelBuilder;
  }

  private static byte[] getModel() {
    ModelBuilder modelBuilder = new ModelBuilder();
    // This repeats the entity pair passed to id at the start of buildEntityComputeOperationLog: id
    // 1 and the same long.
    modelBuilder.lastEntityId(1, 3580563638970268264L);
    modelBuilder.lastIndexId(0, 0L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityComputeOperationLog(modelBuilder);
    return modelBuilder.build();
  }
}
