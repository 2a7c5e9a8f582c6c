package io.trtc.tuikit.atomicxcore.api.live

/**
 * @brief Preset seat-layout templates
 */
sealed class SeatLayoutTemplate {

    // MARK: - Video Live Templates

    /**
     * @brief Dynamic floating 7-seat template
     */
    data object VideoDynamicFloat7Seats : SeatLayoutTemplate()

    /**
     * @brief Fixed floating 7-seat template
     */
    data object VideoFixedFloat7Seats : SeatLayoutTemplate()

    /**
     * @brief Fixed 9-seat grid template
     */
    data object VideoFixedGrid9Seats : SeatLayoutTemplate()

    /**
     * @brief Dynamic 9-seat grid template
     */
    data object VideoDynamicGrid9Seats : SeatLayoutTemplate()

    /**
     * @brief 4-seat template for landscape video live rooms
     */
    data object VideoLandscape4Seats : SeatLayoutTemplate()

    // MARK: - Audio Room Templates

    /**
     * @brief Audio room template
     *
     * @param seatCount Number of seats
     */
    data class AudioSalon(val seatCount: Int) : SeatLayoutTemplate()

    /**
     * @brief Karaoke room template
     *
     * @param seatCount Number of seats
     */
    data class Karaoke(val seatCount: Int) : SeatLayoutTemplate()
}
