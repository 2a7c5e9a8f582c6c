package io.trtc.tuikit.atomicxcore.api.device

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.gift.GiftStore
import io.trtc.tuikit.atomicxcore.api.live.BattleStore
import io.trtc.tuikit.atomicxcore.api.live.CoGuestStore
import io.trtc.tuikit.atomicxcore.api.live.CoHostStore
import io.trtc.tuikit.atomicxcore.api.live.LikeStore
import io.trtc.tuikit.atomicxcore.api.live.LiveAudienceStore
import io.trtc.tuikit.atomicxcore.api.live.LiveListStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSeatStore
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryStore
import io.trtc.tuikit.atomicxcore.api.view.CameraView
import io.trtc.tuikit.atomicxcore.impl.barrage.BarrageStoreImpl
import io.trtc.tuikit.atomicxcore.impl.device.AudioEffectStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.BaseBeautyStoreProvider
import io.trtc.tuikit.atomicxcore.impl.device.DeviceStoreProvider
import io.trtc.tuikit.atomicxcore.impl.gift.GiftStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.BattleStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoGuestStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.CoHostStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LikeStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveAudienceStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveListStoreProvider
import io.trtc.tuikit.atomicxcore.impl.live.LiveSeatStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.LiveSummaryStoreImpl
import io.trtc.tuikit.atomicxcore.impl.live.StoreManagerProvider

import java.util.concurrent.ConcurrentHashMap

/**
 * DeviceStore - Device Management Store
 *
 * Unified management entry for local devices including camera, microphone
 * and screen share.
 *
 * Device state is exposed through `getDeviceState()`; action methods that take a
 * CompletionHandler report their result through it.
 */
abstract class DeviceStore {

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun shared(): DeviceStore {
            // Only the per-live fallback below uses the store manager, but it is fetched before
            // any type check.
            val storeManager = StoreManagerProvider.getStoreManager()
            // Store types are matched by fully qualified class name. This check and the next
            // compare DeviceStore with other store types, so they never match.
            if (DeviceStore::class.java.name == AudioEffectStore::class.java.name) {
                return AudioEffectStoreProvider.getAudioEffectStore() as DeviceStore
            }
            if (DeviceStore::class.java.name == BaseBeautyStore::class.java.name) {
                return BaseBeautyStoreProvider.getBaseBeautyStore() as DeviceStore
            }
            // This comparison always holds, so every call returns the instance supplied by
            // DeviceStoreProvider.
            if (DeviceStore::class.java.name == DeviceStore::class.java.name) {
                return DeviceStoreProvider.getDeviceStore()
            }
            if (DeviceStore::class.java.name == LiveListStore::class.java.name) {
                return LiveListStoreProvider.getLiveListStore() as DeviceStore
            }
            // Fall back to the per-live store cache under an empty live ID
            storeManager.logger.log(1, "getStore ${DeviceStore::class.java.simpleName} liveID is empty")
            val liveStores = storeManager.stores.getOrPut("") { ConcurrentHashMap() }
            val key = DeviceStore::class.java.name
            var store = liveStores[key]
            if (store == null) {
                store = when (DeviceStore::class.java.name) {
                    BarrageStore::class.java.name -> BarrageStoreImpl("")
                    BattleStore::class.java.name -> BattleStoreImpl("")
                    CoGuestStore::class.java.name -> CoGuestStoreImpl("")
                    CoHostStore::class.java.name -> CoHostStoreImpl("")
                    GiftStore::class.java.name -> GiftStoreImpl("")
                    LikeStore::class.java.name -> LikeStoreImpl("")
                    LiveAudienceStore::class.java.name -> LiveAudienceStoreImpl("")
                    LiveSeatStore::class.java.name -> LiveSeatStoreImpl("")
                    LiveSummaryStore::class.java.name -> LiveSummaryStoreImpl("")
                    else -> throw Exception("type is not supported")
                }
                liveStores[key] = store
            }
            return store as DeviceStore
        }
    }

    /// State subscriber for all device states, including camera, microphone, screen-recording, and more
    abstract fun getDeviceState(): DeviceState

    /// open local camera
    ///
    /// Parameters:
    /// - isFront: Whether to use the front-facing camera. True = front camera.
    /// - completion: Completion handler. See `CompletionHandler`.
    abstract fun openLocalCamera(isFront: Boolean, completion: CompletionHandler?)

    /// close local camera
    abstract fun closeLocalCamera()

    /// start camera test
    ///
    /// Parameters:
    /// - cameraView: View used for the camera test preview.
    /// - completion: Completion handler. See `CompletionHandler`.
    /// Notes:
    ///   - After calling startCameraTest, you can call stopCameraTest to end the camera test.
    abstract fun startCameraTest(cameraView: CameraView, completion: CompletionHandler?)

    /// stop camera test
    abstract fun stopCameraTest()

    /// open local microphone
    ///
    /// Parameters:
    /// - completion: Completion handler. See `CompletionHandler`.
    abstract fun openLocalMicrophone(completion: CompletionHandler?)

    /// close local microphone
    abstract fun closeLocalMicrophone()

    /// start screen share
    ///
    /// Notes:
    ///   - Observe `screenStatus` for screen-share state changes.
    abstract fun startScreenShare()

    /// stop screen share
    abstract fun stopScreenShare()

    /// update video quality
    ///
    /// Parameter quality: Target video quality. See `VideoQuality` for possible values.
    abstract fun updateVideoQuality(quality: VideoQuality)

    /// set capture volume
    ///
    /// - Parameter volume: Capture volume.
    abstract fun setCaptureVolume(volume: Int)

    /// set output volume
    ///
    /// - Parameter volume: Playback volume.
    abstract fun setOutputVolume(volume: Int)

    /// set audio route
    ///
    /// - Parameter audioRoute: Target audio route. See `AudioRoute` for possible values.
    abstract fun setAudioRoute(audioRoute: AudioRoute)

    /// switchCamera
    ///
    /// - Parameter isFront: Whether the target camera is the front-facing camera. True = front camera.
    abstract fun switchCamera(isFront: Boolean)

    /// switch mirror
    /// Parameter mirrorType: Local preview mirror mode. See `MirrorType` for possible values.
    abstract fun switchMirror(mirrorType: MirrorType)

    /// reset
    abstract fun reset()

    /**
     * Called when the local owner of the device focus changes.
     */
    internal abstract fun setFocus(owner: DeviceFocusOwner)
}
