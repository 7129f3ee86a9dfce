/*
 * Holds one third-party request parameter as a name, a value and a flag marking whether it takes
 * part in signing. The nested builder collects these in order and can flatten them into a
 * name-to-value map for dispatch.
 */
package com.cz.gameplat.payment.thirdparty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdPartyParameter {

    private String name;

    private String value;

    /**
     * Only stored and exposed here. Which parameters are signed is decided by the code that reads
     * this flag.
     */
    private boolean signParameter;

    public ThirdPartyParameter(String name, String value, boolean signParameter) {
        this.name = name;
        this.value = value;
        this.signParameter = signParameter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSignParameter() {
        return signParameter;
    }

    public void setSignParameter(boolean signParameter) {
        this.signParameter = signParameter;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ThirdPartyParameter{");
        sb.append("name='").append(name).append('\'');
        sb.append(", value='").append(value).append('\'');
        sb.append(", signParameter=").append(signParameter);
        sb.append('}');
        return sb.toString();
    }

    public static class ThirdPartyParameterBuilder {

        /**
         * Insertion order is kept, so convertToMap and getParameters both follow the order of add
         * calls.
         */
        private List<ThirdPartyParameter> parameters;

        private ThirdPartyParameterBuilder() {
            this(new ArrayList<>());
        }

        private ThirdPartyParameterBuilder(List<ThirdPartyParameter> parameters) {
            this.parameters = parameters;
        }

        public static ThirdPartyParameterBuilder build() {
            return new ThirdPartyParameterBuilder();
        }

        /**
         * Stores the caller's list itself, so later add calls append to that same list.
         */
        public static ThirdPartyParameterBuilder build(List<ThirdPartyParameter> parameters) {
            return new ThirdPartyParameterBuilder(parameters);
        }

        public ThirdPartyParameterBuilder add(String name, String value, boolean isSignParameter) {
            this.parameters.add(new ThirdPartyParameter(name, value, isSignParameter));
            return this;
        }

        /**
         * Adds a parameter whose value is null, to be filled in later through setValue or sent as
         * a null value in the map.
         */
        public ThirdPartyParameterBuilder add(String name, boolean isSignParameter) {
            this.parameters.add(new ThirdPartyParameter(name, null, isSignParameter));
            return this;
        }

        public List<ThirdPartyParameter> getParameters() {
            return parameters;
        }

        /**
         * LinkedHashMap keeps add order. A repeated name keeps its first position but takes the
         * last value: adding a=1, b=2, a=3 gives {a=3, b=2}.
         */
        public Map<String, String> convertToMap() {
            Map<String, String> parameterMap = new LinkedHashMap<>();
            this.parameters.forEach(p -> {
                parameterMap.put(p.getName(), p.getValue());
            });
            return parameterMap;
        }

    }

}
