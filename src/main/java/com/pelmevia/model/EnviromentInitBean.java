/*
 * Holds a status code, a response text and one nested DeviceBean of environment settings, all as
 * nullable fields with plain accessors. DeviceBean groups four settings, choh, maximum
 * illumination, minimum illumination and pm25, each with a custom value, an isOpen flag and a
 * scene id, giving twelve fields at three per setting. Neither class relates these parts to each
 * other; the links between a flag, its value and its scene are left to the code that reads them.
 */
package com.pelmevia.model;

public class EnviromentInitBean {

    /**
     * Integer, so a response that never set it leaves null, and unboxing that into an int throws
     * NullPointerException.
     */
    private Integer status;

    private String responseText;

    /**
     * Null until setDevice runs; getDevice then returns null, so callers must check it before
     * reading any DeviceBean value.
     */
    private DeviceBean device;

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * A static nested class, so a DeviceBean can be created and used without an enclosing
     * EnviromentInitBean instance.
     */
    public static class DeviceBean {
        /**
         * Pairs with custom_choh and isOpen_choh_scene; the same triple of value, flag and scene
         * id repeats below for maxIllumination, minIllumination and pm25.
         */
        private Long choh_sceneId;
        private Integer custom_choh;
        /**
         * Maximum and minimum illumination are separate fields; no code here enforces that the
         * minimum stays below the maximum.
         */
        private Integer custom_max_illumination;
        private Integer custom_min_illumination;
        private Integer custom_pm25;
        /**
         * The isOpen flags are Integer rather than Boolean, so null, 0 and any other number pass
         * through the setters unchanged.
         */
        private Integer isOpen_choh_scene;
        private Integer isOpen_maxIllumination_scene;
        private Integer isOpen_minIllumination_scene;
        private Integer isOpen_pm25_scene;
        private Long maxIllumination_sceneId;
        private Long minIllumination_sceneId;
        private Long pm25_sceneId;

        public Long getChoh_sceneId() {
            return choh_sceneId;
        }

        public void setChoh_sceneId(Long choh_sceneId) {
            this.choh_sceneId = choh_sceneId;
        }

        public Integer getCustom_choh() {
            return custom_choh;
        }

        public void setCustom_choh(Integer custom_choh) {
            this.custom_choh = custom_choh;
        }

        public Integer getCustom_max_illumination() {
            return custom_max_illumination;
        }

        public void setCustom_max_illumination(Integer custom_max_illumination) {
            this.custom_max_illumination = custom_max_illumination;
        }

        public Integer getCustom_min_illumination() {
            return custom_min_illumination;
        }

        public void setCustom_min_illumination(Integer custom_min_illumination) {
            this.custom_min_illumination = custom_min_illumination;
        }

        public Integer getCustom_pm25() {
            return custom_pm25;
        }

        public void setCustom_pm25(Integer custom_pm25) {
            this.custom_pm25 = custom_pm25;
        }

        public Integer getIsOpen_choh_scene() {
            return isOpen_choh_scene;
        }

        public void setIsOpen_choh_scene(Integer isOpen_choh_scene) {
            this.isOpen_choh_scene = isOpen_choh_scene;
        }

        public Integer getIsOpen_maxIllumination_scene() {
            return isOpen_maxIllumination_scene;
        }

        public void setIsOpen_maxIllumination_scene(Integer isOpen_maxIllumination_scene) {
            this.isOpen_maxIllumination_scene = isOpen_maxIllumination_scene;
        }

        public Integer getIsOpen_minIllumination_scene() {
            return isOpen_minIllumination_scene;
        }

        public void setIsOpen_minIllumination_scene(Integer isOpen_minIllumination_scene) {
            this.isOpen_minIllumination_scene = isOpen_minIllumination_scene;
        }

        public Integer getIsOpen_pm25_scene() {
            return isOpen_pm25_scene;
        }

        public void setIsOpen_pm25_scene(Integer isOpen_pm25_scene) {
            this.isOpen_pm25_scene = isOpen_pm25_scene;
        }

        public Long getMaxIllumination_sceneId() {
            return maxIllumination_sceneId;
        }

        public void setMaxIllumination_sceneId(Long maxIllumination_sceneId) {
            this.maxIllumination_sceneId = maxIllumination_sceneId;
        }

        public Long getMinIllumination_sceneId() {
            return minIllumination_sceneId;
        }

        public void setMinIllumination_sceneId(Long minIllumination_sceneId) {
            this.minIllumination_sceneId = minIllumination_sceneId;
        }

        public Long getPm25_sceneId() {
            return pm25_sceneId;
        }

        public void setPm25_sceneId(Long pm25_sceneId) {
            this.pm25_sceneId = pm25_sceneId;
        }
    }
}
