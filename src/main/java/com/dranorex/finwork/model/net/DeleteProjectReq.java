/*
 * Request naming, by its id, the project to delete.
 */
package com.dranorex.finwork.model.net;

public class DeleteProjectReq {
    public String id;
}
