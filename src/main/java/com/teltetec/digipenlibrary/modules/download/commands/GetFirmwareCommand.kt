/*
 * Downloads a firmware file over HTTP, writes its bytes into the JVM temporary directory and
 * stores that file's local path in DownloadRepository.firmwareUrl. runCommand launches a global
 * job, stores it in DownloadRepository.Jobs.FirmwareDownload and awaits it before returning
 * success. The job builds the URL from DownloadRepository.firmwareName, fetches the bytes and
 * saves them. While the transfer runs, DownloadProgress receives fractional updates. It is set to
 * 1 on success or 0 on failure.
 */
package com.teltetec.digipenlibrary.modules.download.commands

import com.teltetec.digipenlibrary.core.BaseUndoableCommand
import com.teltetec.digipenlibrary.core.launchGlobal
import com.teltetec.digipenlibrary.modules.download.DownloadRepository
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess

class GetFirmwareCommand : BaseUndoableCommand(timeout = 4000) {

    private val baseUrl = "https://repository.example/repository/firmware-repository"

    private val httpClient = NativeHttpClient().client

    override suspend fun runCommand(): Result<Unit> {
        DownloadRepository.Jobs.FirmwareDownload.set(launchGlobal {
            try {
                val firmwareName = DownloadRepository.firmwareName
                val url = createFirmwareUrl(firmwareName)
                // The stored value is the absolute path of the written temp file, not the remote
                // address.
                DownloadRepository.firmwareUrl = url
            } catch (e: Exception) {
                Napier.e("Failed to download firmware: ${e.message}")
                throw e
            } finally {
                val job = DownloadRepository.Jobs.FirmwareDownload.get()
                if (job?.isCompleted == true) {
                    close()
                }
            }
        })
        DownloadRepository.Jobs.FirmwareDownload.await()
        return success()
    }

    override suspend fun undo() {
        DownloadRepository.reset()
        DownloadRepository.firmwareUrl = null
    }

    private suspend fun createFirmwareUrl(
        firmwarePath: String
    ): String {
        // The temp file takes the last "/" segment of the full URL as its name, so "fw/pen.bin" is
        // saved as "pen.bin".
        val uri = buildUrl(firmwarePath)
        return downloadFile(uri)
            .convertToTempFile(uri.split("/").last())
    }

    private fun close() {
        httpClient.close()
    }

    private fun buildUrl(firmwarePath: String): String {
        return "$baseUrl/$firmwarePath"
    }

    private suspend fun downloadFile(
        uri: String
    ): ByteArray {
        // Progress is forced to 1 on success because the download callback reports nothing when no
        // length is known. On failure it returns to 0 and the exception propagates to the job.
        return try {
            fetchFileData(uri).also {
                DownloadRepository.DownloadProgress.set(1f)
            }
        } catch (e: Exception) {
            DownloadRepository.DownloadProgress.set(0f)
            throw e
        }
    }

    private suspend fun fetchFileData(uri: String): ByteArray {
        val request = HttpRequestBuilder().apply {
            url(uri)
            onDownloadProgress(this)
            method = HttpMethod.Get
        }
        val response = HttpStatement(request, httpClient).execute()
        // Non-success statuses become an exception here, so an error page is never saved as
        // firmware.
        if (!response.status.isSuccess()) {
            throw Exception("Failed to download file: ${response.status}")
        }
        // The whole file is read into memory as one ByteArray.
        return response.call.body()
    }

    private fun onDownloadProgress(request: HttpRequestBuilder) {
        request.onDownload { bytesReceived, contentLength ->
            contentLength?.let {
                val progress = if (contentLength > 0) {
                    bytesReceived.toFloat() / contentLength.toFloat()
                } else {
                    0f
                }
                DownloadRepository.DownloadProgress.set(progress)
            }
        }
    }
}
