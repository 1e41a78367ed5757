/*
 * Describes the download module's store schema in code and hands back a builder ready to open it.
 * getModel writes both entities, with their property ids, types and flags, into ObjectBox's binary
 * model. builder wraps that model and registers each entity's info class. The entity and property
 * ids in DownInfo_ and CookieResulte_ must agree with the ones written here, so a change to one
 * side must be made on the other as well.
 */
package com.iot.chinamobile.retrofit;

import com.iot.chinamobile.retrofit.download.DownInfo_;
import com.iot.chinamobile.retrofit.http.cookie.CookieResulte_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point for the download module's own ObjectBox store (DownInfo, CookieResulte), kept
 * apart from the app's store.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // DownInfo_ carries entity id 1 and CookieResulte_ entity id 2, the same ids the model
        // gives "DownInfo" and "CookieResulte" below.
        builder.entity(DownInfo_.__INSTANCE);
        builder.entity(CookieResulte_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id pair given to CookieResulte at 243, which is the highest entity id in
        // this model.
        modelBuilder.lastEntityId(2, 8078299139184509314L);
        // No property here is flagged as an index, and no relation is declared.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DownInfo");
        entityBuilder.id(1, 5205605323490066251L).lastPropertyId(7, 2613146435230604045L);
        // Both entity classes have a public no-arg constructor, which this flag relies on.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 6018377334533902844L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("savePath", PropertyType.String).id(2, 8472713319304757479L);
        // NOT_NULL goes only on primitive long and int fields. The String properties savePath,
        // url, key and value carry no flag, so they may be null.
        entityBuilder.property("countLength", PropertyType.Long).id(3, 7853525932925582487L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("readLength", PropertyType.Long).id(4, 9002036736248322898L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("connectonTime", PropertyType.Long).id(5, 3463734742820333238L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("stateInte", PropertyType.Int).id(6, 6728917858385255420L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("url", PropertyType.String).id(7, 2613146435230604045L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("CookieResulte");
        entityBuilder.id(2, 8078299139184509314L).lastPropertyId(4, 9035605217115406862L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7319265300093306377L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("key", PropertyType.String).id(2, 5430193771788204554L);
        entityBuilder.property("value", PropertyType.String).id(3, 8320444864587480949L);
        entityBuilder.property("time", PropertyType.Long).id(4, 9035605217115406862L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        // Returns the byte array that the BoxStoreBuilder constructor in builder takes.
        return modelBuilder.build();
    }
}
