package com.dranorex.finwork.model.po;

/** One choice of a drop-down: the text shown and its code. */
public class DDPWValueHolderPO {
    public String name;
    public String id;

    public DDPWValueHolderPO(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
