/*
 * Holds compile-time constants that describe the resource processor plugin: its name, version
 * numbers, option support flags and per-platform exporter versions. They sit in a companion
 * object, so code reads them without an instance.
 */
package de.obviza.shared.domain.res

class ResProcessorInfo {
    companion object {
        const val processorPluginName = "ResProcessor"
        const val processorPluginVersionCode = 6.0
        const val processorPluginVersionName = "6.0.0"
        const val author = "Acme Developers"

        const val textResVersion = 3.2
        const val imageResVersion = 4.0


        /**
         * Every option support flag declared here is false.
         */
        const val isDarwinAssetsExportOptionSupported = false

        const val isTextResByKeyOptionSupported = false
        const val isInternalTextResRawOptionSupported = false
        const val isInternalTextResEmptyOptionSupported = false

        // Darwin specific versions
        const val darwinImageExporterVersion = 1.0
        const val darwinImageResIntegrityVersion = 1.2
        const val darwinLocalizableExporterVersion = 1.7
    }
}
