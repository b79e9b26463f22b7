/*
 * Reply holding expense types in payTypes and income types in incomeTypes, each an id and a name;
 * both lists start empty.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class QueryAmountsTypeRes extends BaseResponse {
    public List<TypeData> payTypes = new ArrayList<>();
    public List<TypeData> incomeTypes = new ArrayList<>();

    public static class TypeData {
        public String id;
        public String name;
    }
}
